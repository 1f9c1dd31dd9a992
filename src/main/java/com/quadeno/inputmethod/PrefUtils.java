/*
 * Thin static wrappers over a context's default SharedPreferences for boolean, int, long and
 * string values. Methods ending in Sync write with commit, which blocks until the write finishes;
 * its result is ignored. putIntAsync, putBoolean, putInt and removePreference use apply, which
 * updates memory at once and writes to disk in the background. Most methods treat a null context
 * as a no-op, with getters returning the default.
 */
package com.quadeno.inputmethod;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A null context gives the default instead of throwing.
        if (context == null) return defValue;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBooleanSync(Context context, String key, boolean value) {
        if (context == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) return defValue;
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putIntSync(Context context, String key, int value) {
        if (context == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putIntAsync(Context context, String key, int value) {
        if (context == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLongSync(Context context, String key, long value) {
        if (context == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) return defValue;
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putStringSync(Context context, String key, String value) {
        if (context == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void removeSync(Context context, String key) {
        // Unlike most methods here, removeSync and contains do not check for null, so the context
        // must not be null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
    }

    public static boolean contains(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    // Names the theme store's unread marks and the log pusher use.

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            // apply returns without waiting, and a read right after it still sees the new value
            // from memory.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
        }
    }

    public static void removePreference(Context context, String key) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
        }
    }
}
