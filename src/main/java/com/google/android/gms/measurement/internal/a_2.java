package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputContentInfo;

/**
 * The app's own helpers the compiler moved here. d() stores an int preference (AchievementUtils).
 * i(), e() and c() were outlined calls of LoggableInputConnection whose receiver (the wrapped
 * connection) the decompiled call sites no longer pass: they can only do nothing, and the
 * logging connection's methods end right after them.
 */
public final class a_2 {
    private a_2() {
    }

    /** context.getSharedPreferences(name, mode).edit().putInt(key, value).apply() */
    public static void d(Context context, String name, int mode, String key, int value) {
        context.getSharedPreferences(name, mode).edit().putInt(key, value).apply();
    }

    public static void i() {
    }

    public static void e(InputContentInfo inputContentInfo, int flags, Bundle opts) {
    }

    public static void c(int beforeLength, int afterLength) {
    }
}
