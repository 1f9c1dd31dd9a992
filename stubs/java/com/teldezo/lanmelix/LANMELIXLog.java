/* Stand-in, written for the build, for LANMELIXLog of the LANMELIX audio-ad library (com.teldezo.lanmelix):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.teldezo.lanmelix;

import android.util.Log;

/**
 * Logging of the audio ad library: debug and verbose messages only at or below the set level
 * (LEVEL_WARNING by default), warnings and errors always.
 */
public final class LANMELIXLog {
    public static final int LEVEL_VERBOSE = Log.VERBOSE;
    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_WARNING = Log.WARN;

    private static int sLevel = LEVEL_WARNING;

    private LANMELIXLog() {
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void verbose(String tag, String message) {
        if (sLevel <= LEVEL_VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (sLevel <= LEVEL_DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
