package com.quadeno.inputmethod.labankey;

import java.util.Locale;

/**
 * Decides whether something is a distracter.
 */
public interface DistracterFilter {
    /**
     * NONE below returns false on every call.
     */
    /** Whether the word being checked is a distracter in the locale. */
    public boolean isDistracter(Locale locale);

    /** The same in the default locale. */
    default boolean isDistracter() {
        return isDistracter(Locale.getDefault());
    }

    // Filter that never reports a distracter.
    public static final DistracterFilter NONE = new DistracterFilter() {
        @Override
        public final boolean isDistracter() { return false; }

        @Override
        public final boolean isDistracter(Locale locale) { return false; }
    };
}
