/*
 * Refreshes the preview activity when a broadcast arrives. It reloads the theme info, updates the
 * action button, then reloads the package themes.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeUpdateReceiver extends BroadcastReceiver {
    private ThemePreviewActivity activity;

    ThemeUpdateReceiver(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed, so a failing step skips the remaining steps without crashing
        // the receiver.
        try {
            activity.reloadThemeInfo();
            activity.updateActionButton();
            activity.loadPackageThemes();
        } catch (Exception ignored) {
        }
    }
}
