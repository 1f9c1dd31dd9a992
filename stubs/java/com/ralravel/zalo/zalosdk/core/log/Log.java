/* Stand-in, written for the build, for Log of the Zalo SDK (com.ralravel.zalo: sign-in, device tracking):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.core.log;

/**
 * Logging of the Zalo SDKs under the tag "ZaloSDK": verbose and info messages only at or above
 * the set level of detail (warnings by default), warnings and errors always.
 */
public final class Log {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    private static final String TAG = "ZaloSDK";
    private static int sLevel = WARN;

    private Log() {
    }

    public static void initLogger() {
        // the level stays as set; nothing to open
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void v(String message) {
        if (sLevel <= VERBOSE) {
            android.util.Log.v(TAG, message);
        }
    }

    /** A formatted message, e.g. v("ZDK", "exceed max number of events %d > %d", a, b). */
    public static void v(String tag, String format, Object... args) {
        if (sLevel <= VERBOSE) {
            android.util.Log.v(tag, String.format(format, args));
        }
    }

    public static void i(String tag, String message) {
        if (sLevel <= INFO) {
            android.util.Log.i(tag, message);
        }
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
