/*
 * Runnable that moves the activity's pager to a fixed page, with or without animation; page and
 * smoothScroll are captured at construction so the move can run later.
 */
package com.quadeno.labankey.settings.ui.activity;

class ActivateLabanKeyActivity$5 implements Runnable {
    private int page;
    private ActivateLabanKeyActivity activity;
    private boolean smoothScroll;

    ActivateLabanKeyActivity$5(ActivateLabanKeyActivity activity, int page, boolean smoothScroll) {
        this.page = page;
        this.activity = activity;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void run() {
        activity.pager.setCurrentItem(page, smoothScroll);
    }
}
