/*
 * Runnable that calls ThemePreviewActivity.access$4700 on the activity passed to its constructor
 * each time it runs.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

class ThemePreviewActivity$9 implements Runnable {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$9(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ThemePreviewActivity.access$4700(this.activity);
    }
}
