package com.ralravel.zalo.zalosdk.oauth;

/**
 * Entry of the sign-in SDK.
 */
public class ZaloSDK {
}
