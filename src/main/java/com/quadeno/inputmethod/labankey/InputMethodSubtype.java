package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * One keyboard subtype of this input method, read by SubtypeManager from R.xml.subtype:
 * label and icon resources, locale string ("vi", "en_US", "zz" for no language), mode
 * ("keyboard") and the extra value ("KeyboardLayoutSet=qwerty,AsciiCapable,...").
 */
public final class InputMethodSubtype {
    private final int nameResId;
    private final int iconResId;
    private final String locale;
    private final String mode;
    private final String extraValue;

    public InputMethodSubtype(final int nameResId, final int iconResId, final String locale,
            final String mode, final String extraValue) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.locale = locale != null ? locale : "";
        this.mode = mode != null ? mode : "";
        this.extraValue = extraValue != null ? extraValue : "";
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLocale() {
        return locale;
    }

    public String getLocaleString() {
        return locale;
    }

    public String getMode() {
        return mode;
    }

    public String getExtraValue() {
        return extraValue;
    }

    /** True when the comma-separated extra value holds the key, alone or as key=value. */
    public boolean containsExtraValueKey(final String key) {
        return getExtraValueOf(key) != null;
    }

    /** Value of key=value in the extra value, "" for a key without value, null when absent. */
    public String getExtraValueOf(final String key) {
        for (final String pair : extraValue.split(",")) {
            final int eq = pair.indexOf('=');
            if (eq < 0) {
                if (pair.equals(key)) return "";
            } else if (pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Name shown in language lists: the language's own display name, or the special name of a
     * no-language subtype (its layout name).
     */
    public CharSequence getDisplayName(final Context context, final String packageName,
            final ApplicationInfo appInfo) {
        if (SubtypeLocale.isNoLanguage(this)) {
            return SubtypeLocale.getSpecialName(this);
        }
        final Locale l = SubtypeLocale.getSubtypeLocale(this);
        final String name = l.getDisplayName(l);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(l) + name.substring(1);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof InputMethodSubtype)) return false;
        final InputMethodSubtype other = (InputMethodSubtype) o;
        return locale.equals(other.locale) && mode.equals(other.mode) && extraValue.equals(other.extraValue);
    }

    @Override
    public int hashCode() {
        return (locale + "/" + mode + "/" + extraValue).hashCode();
    }

    @Override
    public String toString() {
        return "InputMethodSubtype{" + locale + ", " + mode + ", " + extraValue + "}";
    }
}
