/*
 * Wrappers around the app's default SharedPreferences that tolerate a null Context: getters then
 * return the given default and setters do nothing. The Sync setters use commit, which blocks until
 * the value is written to disk. The others use apply, which updates memory at once and writes in
 * the background.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

    /**
     * commit blocks the calling thread for the disk write, and its success result is not returned.
     */
    public static void putBooleanSync(Context context, String key, boolean value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
        }
    }

    public static void putStringSync(Context context, String key, String value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    // Names the settings screens, the note and sticker code and the cloud sign-in use.

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context != null
                ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * A key stored with a non-int type makes SharedPreferences throw ClassCastException here.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context != null
                ? PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue) : defaultValue;
    }

    /**
     * Gives the same result as getString by delegating to it.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
        }
    }

    /**
     * After removal, the getters return their given default for this key.
     */
    public static void removePreference(Context context, String key) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
        }
    }
}
