/*
 * Reads and writes single values in the private "cloud_preferences" store that the cloud sign-in
 * and backup code share. Each call fetches the store from the given Context. Writes use apply, so
 * later reads see the new value at once while the disk write happens in the background.
 */
package com.quadeno.labankey.labankeycloud;

import android.content.Context;
import android.content.SharedPreferences;

public final class CloudConfig {
    public static void removeValue(Context context, String key) {
        SharedPreferences.Editor editor =  context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE).edit();
        editor.remove(key).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
        // If null is passed as the default, a missing key yields null.
        return prefs.getString(key, defaultValue);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }
}
