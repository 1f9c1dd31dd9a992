package com.quadeno.inputmethod.labankey;

import android.content.Context;

import com.quadeno.inputmethod.labankey.utils.LocaleUtils;

import java.util.Locale;

/**
 * Locale helpers for InputMethodSubtype: the subtype's Locale, its keyboard layout set (from the
 * "KeyboardLayoutSet" extra value) and the name of the no-language ("zz") subtypes.
 */
public final class SubtypeLocale {
    public static final String NO_LANGUAGE = "zz";
    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    private static final String DEFAULT_LAYOUT_SET = "qwerty";

    private static Context appContext;

    private SubtypeLocale() {
    }

    public static void init(final Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isNoLanguage(final InputMethodSubtype subtype) {
        return NO_LANGUAGE.equals(subtype.getLocale());
    }

    public static Locale getSubtypeLocale(final InputMethodSubtype subtype) {
        final Locale locale = LocaleUtils.parseLocale(subtype.getLocale());
        return locale != null ? locale : Locale.ROOT;
    }

    public static Locale getLocale(final InputMethodSubtype subtype) {
        return getSubtypeLocale(subtype);
    }

    public static String getKeyboardLayoutSetName(final InputMethodSubtype subtype) {
        final String name = subtype.getExtraValueOf(KEYBOARD_LAYOUT_SET);
        return name != null && !name.isEmpty() ? name : DEFAULT_LAYOUT_SET;
    }

    /** The layout name of a no-language subtype in upper case ("QWERTY", "EMOJI"). */
    public static String getSpecialName(final InputMethodSubtype subtype) {
        return getKeyboardLayoutSetName(subtype).toUpperCase(Locale.ROOT);
    }
}
