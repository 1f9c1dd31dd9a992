package com.ralravel.zalo.zalosdk.oauth;

/**
 * Result of checking the stored OAuth code.
 */
public interface ValidateOAuthCodeCallback {
    void onValidateComplete(boolean validated, int errorCode, long userId, String oauthCode);
}
