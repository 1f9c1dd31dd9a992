/*
 * Holds two global logging switches. Both start off and are changed only by other code.
 */
package com.quadeno.inputmethod.labankey;

public final class LatinImeLogger {
    public  static boolean verboseEnabled = false;
    public  static boolean debugEnabled   = false;
}
