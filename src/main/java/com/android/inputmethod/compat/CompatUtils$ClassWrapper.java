package com.android.inputmethod.compat;

import android.view.inputmethod.InputConnection;

import java.lang.reflect.Method;

/**
 * Looks up InputConnection methods that only newer platforms have.
 */
public final class CompatUtils$ClassWrapper {
    private final Class<?> targetClass = InputConnection.class;

    /**
     * Returns a wrapper of InputConnection.requestCursorUpdates(int), or null when the platform
     * lacks it.
     */
    public CompatUtils$ToBooleanMethodWrapper getRequestCursorUpdates(final Class<?> parameterType) {
        final Method method = CompatUtils.getMethod(targetClass, "requestCursorUpdates", parameterType);
        return method == null ? null : new CompatUtils$ToBooleanMethodWrapper(method, false);
    }
}
