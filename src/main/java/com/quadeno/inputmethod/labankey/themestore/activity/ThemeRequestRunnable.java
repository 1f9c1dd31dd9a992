/*
 * Completes a theme request on the UI thread. It closes the progress dialog, then either starts
 * the theme download and refreshes the action button, or shows an error for the code.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.user.UserAPI;

class ThemeRequestRunnable implements Runnable {
    private ThemeRequestCallback callback;
    private int resultCode;

    ThemeRequestRunnable(ThemeRequestCallback callback, int code) {
        this.callback = callback;
        this.resultCode = code;
    }

    @Override
    public void run() {
        // This runs before the branch, so the dialog closes on both success and error.
        callback.dialog.dismiss();

        // A code of 0 counts as success; any other value is handed to UserAPI.showError.
        if (resultCode == 0) {
            ThemeDownloadManager.getInstance(this.callback.activity).download(this.callback.info);
            callback.activity.updateActionButton();
        } else {
            UserAPI.getInstance(callback.activity).showError(resultCode);
        }
    }
}
