/*
 * Forwards any click to KeyboardThemes.notifyThemesClosed with the instance given at construction
 * and ignores the clicked view.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.view.View;

public final class ThemesClickListener implements View.OnClickListener {

    public final KeyboardThemes themes;

    public ThemesClickListener(KeyboardThemes themes) {
        this.themes = themes;
    }

    @Override
    public final void onClick(View view) {
        KeyboardThemes.notifyThemesClosed(themes);
    }
}
