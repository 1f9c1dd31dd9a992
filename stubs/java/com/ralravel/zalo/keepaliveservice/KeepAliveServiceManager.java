/* Stand-in, written for the build, for KeepAliveServiceManager of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.keepaliveservice;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the app's process in the system's favour. The keep-alive service module is not part of
 * this project: a wake-up request is only logged with the name of its caller, and a debug
 * message goes to the log.
 */
public final class KeepAliveServiceManager {
    private static final String TAG = "KeepAliveService";
    private static final KeepAliveServiceManager INSTANCE = new KeepAliveServiceManager();

    private KeepAliveServiceManager() {
    }

    public static KeepAliveServiceManager getInstance() {
        return INSTANCE;
    }

    public void wakeUpServiceAsync(Context context, String caller) {
        Log.d(TAG, "wake up requested by " + caller);
    }

    /** Writes a debug message of the app. */
    public static void a(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
