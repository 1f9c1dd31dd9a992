package com.ralravel.zalo.zalosdk.oauth;

/**
 * Texts of the sign-in SDK.
 */
public class LocalizedString {
}
