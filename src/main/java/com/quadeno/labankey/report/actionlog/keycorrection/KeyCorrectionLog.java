package com.quadeno.labankey.report.actionlog.keycorrection;

/**
 * One key correction: what was typed, what it became (or, for an automatic correction, the
 * certainty of it) and whether the keyboard made it on its own.
 */
public class KeyCorrectionLog {
    public final String input;
    public final String result;
    public final boolean automatic;
    public final long time;

    public KeyCorrectionLog(String input, String result, boolean automatic) {
        this.input = input;
        this.result = result;
        this.automatic = automatic;
        this.time = System.currentTimeMillis();
    }
}
