package com.quadeno.inputmethod.labankey;

import java.lang.ref.WeakReference;

/**
 * Keeps the input method whose keyboard shows the current theme. KeyboardSwitcher binds it when
 * the theme changes, so theme code can reach the running keyboard without holding it alive.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private WeakReference<LatinIME> ime = new WeakReference<>(null);

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void setIme(final LatinIME latinIme) {
        ime = new WeakReference<>(latinIme);
    }

    public LatinIME getIme() {
        return ime.get();
    }
}
