package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;

/**
 * Decides whether a suggestion list carries a real auto-correction.
 */
public final class AutoCorrection {
    private AutoCorrection() {
    }

    /** True when the candidate exists and differs from the typed word. */
    public static boolean isAutoCorrection(final String candidate, final String typedWord) {
        return !TextUtils.isEmpty(candidate) && !candidate.equals(typedWord);
    }
}
