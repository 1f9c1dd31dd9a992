package com.quadeno.inputmethod.labankey;

import android.content.Context;

/**
 * Touch-position key correction for Vietnamese typing: the native code weighs the touch point,
 * the touched key and the word typed so far (through the keyboard's ProximityInfo) and answers
 * the key code that was most likely meant. LatinIME.correctKey asks it for every letter while a
 * word is composed, when enabled.
 */
public final class KeyCorrection {
    private static KeyCorrection instance;

    private LatinIME ime;
    private boolean enabled;
    private boolean vietTyping;
    private boolean corrected;

    /** The touch that was corrected: its position, the touched code and the corrected code. */
    public static final class KeyHolder {
        public final int x;
        public final int y;
        public final int code;
        public final int correctedCode;

        public KeyHolder(final int x, final int y, final int code, final int correctedCode) {
            this.x = x;
            this.y = y;
            this.code = code;
            this.correctedCode = correctedCode;
        }
    }

    private KeyCorrection() {
    }

    public static synchronized KeyCorrection getInstance(final Context context) {
        if (instance == null) {
            instance = new KeyCorrection();
        }
        return instance;
    }

    public static synchronized void release(final Context context) {
        if (instance != null) {
            instance.ime = null;
            instance.enabled = false;
        }
        instance = null;
    }

    public void attach(final LatinIME latinIme) {
        ime = latinIme;
    }

    /** Called when input restarts; correction stays on only for Vietnamese typing. */
    public void init(final LatinIME latinIme) {
        ime = latinIme;
        corrected = false;
        if (!vietTyping) {
            enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled && ime != null;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setVietTyping(final boolean vietTyping) {
        this.vietTyping = vietTyping;
        if (vietTyping) {
            enabled = true;
        }
    }

    /** Whether the last key was replaced; the logger sets and reads it. */
    public void setCorrected(final boolean corrected) {
        this.corrected = corrected;
    }

    public boolean isCorrected() {
        return corrected;
    }

    /**
     * Native: the Vietnamese input options the correction follows (input method id, then enhanced
     * Telex, spell check, quick prefix and quick suffix as 1 or 0).
     */
    public static native void setOptions(int inputMethod, int enhancedTelex, int spellCheck,
            int quickPrefix, int quickSuffix);

    /**
     * Native: the key code meant by a touch at (x, y) in keyboard coordinates on the key with
     * the given code, after the typed code points.
     */
    public static native int computeCorrection(long proximityInfo, int x, int y, int code,
            int[] codePoints, int codePointCount, long eventTime);
}
