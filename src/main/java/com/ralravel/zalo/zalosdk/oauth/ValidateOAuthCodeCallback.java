package com.ralravel.zalo.zalosdk.oauth;

/**
 * Result of checking an OAuth code.
 */
public interface ValidateOAuthCodeCallback {
}
