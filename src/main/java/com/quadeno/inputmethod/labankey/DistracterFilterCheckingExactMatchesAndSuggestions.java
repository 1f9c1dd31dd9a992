/*
 * Distracter filter that reports no locale as a distracter; its constructor ignores the context it
 * receives.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

import java.util.Locale;

public class DistracterFilterCheckingExactMatchesAndSuggestions implements DistracterFilter {
    static {
        DistracterFilterCheckingExactMatchesAndSuggestions.class.getSimpleName();
    }

    public DistracterFilterCheckingExactMatchesAndSuggestions(Context context) {
        new Object();
    }

    @Override
    public boolean isDistracter(Locale locale) {
        return false;
    }
}
