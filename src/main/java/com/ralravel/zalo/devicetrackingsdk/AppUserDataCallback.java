package com.ralravel.zalo.devicetrackingsdk;

/**
 * Result of submitting app user data.
 */
public interface AppUserDataCallback {
    void onResult(boolean success);
}
