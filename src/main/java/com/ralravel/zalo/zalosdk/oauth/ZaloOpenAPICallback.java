package com.ralravel.zalo.zalosdk.oauth;

/**
 * Result of an open API call.
 */
public interface ZaloOpenAPICallback {
}
