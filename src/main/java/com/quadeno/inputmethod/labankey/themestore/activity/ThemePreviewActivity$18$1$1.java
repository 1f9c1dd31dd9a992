/*
 * Runnable that hides the activity's loading indicator; it reaches the activity through the redeem
 * result task's callback.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

class ThemePreviewActivity$18$1$1 implements Runnable {
    final ThemePreviewActivity$18$1 task;

    ThemePreviewActivity$18$1$1(ThemePreviewActivity$18$1 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.activity.showLoading(false);
    }
}
