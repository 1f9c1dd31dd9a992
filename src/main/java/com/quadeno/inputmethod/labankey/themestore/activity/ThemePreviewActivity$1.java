/*
 * Runnable that restores the activity's system UI, turns off the pending transition animation and
 * unregisters its download receiver.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

class ThemePreviewActivity$1 implements Runnable {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$1(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restoreSystemUi();
        activity.overridePendingTransition(0, 0);
        // unregisterReceiver throws if the receiver is not registered; any exception here is
        // printed and ignored, so this teardown finishes anyway.
        try {
            activity.unregisterReceiver(activity.downloadReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
