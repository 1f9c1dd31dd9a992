package com.google.android.gms.measurement.internal;

import android.content.Context;

/**
 * The app's own helper the compiler moved here (AchievementUtils): stores an int preference.
 */
public final class a_2 {
    private a_2() {
    }

    /** context.getSharedPreferences(name, mode).edit().putInt(key, value).apply() */
    public static void d(Context context, String name, int mode, String key, int value) {
        context.getSharedPreferences(name, mode).edit().putInt(key, value).apply();
    }
}
