/* Stand-in, written for the build, for AppUserDataCallback of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.devicetrackingsdk;

/**
 * Result of submitting app user data.
 */
public interface AppUserDataCallback {
    void onResult(boolean success);
}
