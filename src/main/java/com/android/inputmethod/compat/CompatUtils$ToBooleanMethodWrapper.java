package com.android.inputmethod.compat;

import java.lang.reflect.Method;

public final class CompatUtils$ToBooleanMethodWrapper {
    private final Method method;
    private final boolean defaultValue;

    public CompatUtils$ToBooleanMethodWrapper(final Method method, final boolean defaultValue) {
        this.method = method;
        this.defaultValue = defaultValue;
    }

    public boolean invoke(final Object receiver, final Object... args) {
        return (Boolean) CompatUtils.invoke(receiver, defaultValue, method, args);
    }
}
