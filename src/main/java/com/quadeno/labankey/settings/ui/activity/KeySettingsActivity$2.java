/*
 * Refreshes the activity's layout when a keyboard size setting changes. If a handler exists, the
 * refresh is delayed; otherwise refreshLayoutNow runs immediately.
 */
package com.quadeno.labankey.settings.ui.activity;

class KeySettingsActivity$2 implements KeySettingsActivity$KeySettingsFragment$KeyboardSizeSettingsChangeListener {
    final KeySettingsActivity activity;

    KeySettingsActivity$2(KeySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardSizeSettingsChanged() {
        // Coalesces quick successive changes into one preview refresh
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.refreshTask);
            // Removing before reposting restarts the 200 ms wait, so changes at 0, 100 and 150 ms
            // cause one refresh at 350 ms.
            activity.handler.postDelayed(activity.refreshTask, 200);
        } else {
            BaseLayoutSettingsActivity.refreshLayoutNow(activity);
        }
    }
}
