package com.google.android.gms.measurement.internal;

import android.content.Context;

/**
 * The app's own helper the compiler moved here (AchievementUtils): stores an int preference.
 */
public final class PreferenceFileIntWriter {
    private PreferenceFileIntWriter() {
    }

    /** context.getSharedPreferences(name, mode).edit().putInt(key, value).apply() */
    public static void putInt(Context context, String name, int mode, String key, int value) {
        context.getSharedPreferences(name, mode).edit().putInt(key, value).apply();
    }
}
