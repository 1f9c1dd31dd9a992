package com.android.inputmethod.compat;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;

public final class CompatUtils {
    private CompatUtils() {
    }

    public static Method getMethod(final Class<?> targetClass, final String name, final Class<?>... parameterTypes) {
        if (targetClass == null || name == null) {
            return null;
        }
        try {
            return targetClass.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    public static Object invoke(final Object receiver, final Object defaultValue, final Method method,
            final Object... args) {
        if (method == null) {
            return defaultValue;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A rough device class (release year) from the memory the device offers to apps.
     */
    public static int getDeviceYearClass(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 2012;
        }
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        final long mb = info.totalMem / (1024L * 1024L);
        if (mb <= 0) return 2012;
        if (mb <= 768) return 2010;
        if (mb <= 1024) return 2011;
        if (mb <= 1536) return 2012;
        if (mb <= 2048) return 2013;
        if (mb <= 3072) return 2014;
        return 2015;
    }
}
