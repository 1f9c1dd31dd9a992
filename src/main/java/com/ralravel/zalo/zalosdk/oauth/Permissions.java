package com.ralravel.zalo.zalosdk.oauth;

/**
 * Permissions of the sign-in SDK.
 */
public class Permissions {
}
