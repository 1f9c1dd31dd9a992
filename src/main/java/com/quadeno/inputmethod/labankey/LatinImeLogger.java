/*
 * Holds two global logging switches. Both start off and are changed only by other code.
 */
package com.quadeno.inputmethod.labankey;

public final class LatinImeLogger {
    public  static boolean verboseEnabled = false;
    public  static boolean debugEnabled   = false;
    /** Debug logging of the text-range and utility code; off in release. */
    public static final boolean DEBUG = false;
    public static boolean sDebug = false;
}
