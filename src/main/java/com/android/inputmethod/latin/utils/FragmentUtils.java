package com.android.inputmethod.latin.utils;

import android.app.Fragment;

/**
 * Decides which fragments a settings activity may open from an intent extra: only fragment
 * classes of this application.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static boolean isValidFragment(final String fragmentName) {
        if (fragmentName == null || !fragmentName.startsWith("com.quadeno.")) {
            return false;
        }
        try {
            return Fragment.class.isAssignableFrom(Class.forName(fragmentName));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
