package com.ralravel.zalo.zalosdk.oauth;

/**
 * Helpers of the sign-in SDK.
 */
public class Utilities {
}
