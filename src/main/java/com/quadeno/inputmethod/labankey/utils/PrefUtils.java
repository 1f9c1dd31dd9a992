package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default shared preferences. A null context turns writes into no-ops and
 * makes reads return the default.
 */
public class PrefUtils {

    /**
     * commit writes synchronously on the calling thread, unlike apply.
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
        }
    }

    public static void putString2(Context context, String key, String value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        }
    }

    public static String getString2(Context context, String key, String defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }
}
