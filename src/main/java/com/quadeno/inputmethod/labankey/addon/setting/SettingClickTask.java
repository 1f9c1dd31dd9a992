package com.quadeno.inputmethod.labankey.addon.setting;

/**
 * Work posted by the toolbox: kind 0 (a theme row's holder) closes the add-on after a theme is
 * applied, so the keyboard comes back in the new theme; kind 1 sizes the settings cells' icons
 * after a new measure.
 */
final class SettingClickTask implements Runnable {
    final int kind;
    final Object target;

    SettingClickTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ToolbarThemeAdapter.dispatchActionCode(((ToolbarThemeAdapter$ThemeViewHolder) target).adapter, 31);
        } else {
            KeyboardSettingViews.updateDrawables((KeyboardSettingViews) target);
        }
    }
}
