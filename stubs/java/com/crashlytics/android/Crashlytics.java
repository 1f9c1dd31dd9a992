/* Stand-in for Fabric Crashlytics (com.crashlytics.android; no registry serves it): the kit, and
 * reports that only go to the log (tag "Crashlytics"); nothing is sent. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }

    /** Same as logException. */
    public static void a(Throwable throwable) {
        logException(throwable);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
