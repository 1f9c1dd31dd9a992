/*
 * Holds no members; the class only reserves its name in this package.
 */
package com.ralravel.zalo.zalosdk.oauth;

public class Const {
}
