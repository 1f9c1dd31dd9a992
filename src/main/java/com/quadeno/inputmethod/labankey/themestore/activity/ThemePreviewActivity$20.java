/*
 * Broadcast receiver for theme download events. It rebuilds the activity's theme context,
 * refreshes the action button and the installed-theme list, then posts ThemePreviewActivity$20$1
 * with the same intent 300 ms later.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemePreviewActivity$20 extends BroadcastReceiver {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$20(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is printed and swallowed; if it occurs before postDelayed, the delayed
        // loading update is skipped too.
        try {
            activity.initThemeContext();
            activity.updateActionButton();

            activity.loadInstalledThemes();
            activity.handler.postDelayed(new ThemePreviewActivity$20$1(this, intent), 300);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
