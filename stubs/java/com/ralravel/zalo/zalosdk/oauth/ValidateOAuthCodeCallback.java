/* Stand-in, written for the build, for ValidateOAuthCodeCallback of the Zalo SDK (com.ralravel.zalo: sign-
 * in, device tracking): the project holds only part of this library's sources and no registry here serves
 * it. */
package com.ralravel.zalo.zalosdk.oauth;

/**
 * Result of checking the stored OAuth code.
 */
public interface ValidateOAuthCodeCallback {
    void onValidateComplete(boolean validated, int errorCode, long userId, String oauthCode);
}
