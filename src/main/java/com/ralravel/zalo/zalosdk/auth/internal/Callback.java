/*
 * Listener for cancellation, messages and login results, which OauthFragment forwards to its host.
 */
package com.ralravel.zalo.zalosdk.auth.internal;

public interface Callback {
    void onCancel();

    void onMessage(String message);

    void onResult(int action, long auth, String socialType, int resultCode, String oauthCode);
}
