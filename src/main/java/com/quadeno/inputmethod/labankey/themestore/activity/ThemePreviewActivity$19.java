/*
 * Runnable that hides the activity's loading indicator by calling showLoading(false).
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

class ThemePreviewActivity$19 implements Runnable {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$19(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoading(false);
    }
}
