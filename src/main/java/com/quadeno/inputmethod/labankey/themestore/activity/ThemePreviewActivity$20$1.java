/*
 * Delayed step of the download broadcast receiver. It updates the loading indicator only while the
 * activity is still resumed.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.Intent;

class ThemePreviewActivity$20$1 implements Runnable {
    final ThemePreviewActivity$20 receiver;
    final Intent intent;

    ThemePreviewActivity$20$1(ThemePreviewActivity$20 receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (receiver.activity.resumed) {
            // Only the download-completed action passes true to showLoading; every other action
            // passes false.
            receiver.activity.showLoading(intent.getAction().equals("com.quadeno.labankey.action.download.completed"));
        }
    }
}
