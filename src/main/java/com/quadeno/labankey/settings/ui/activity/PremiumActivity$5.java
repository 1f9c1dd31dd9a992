/*
 * Moves from whatever thread runs it onto the activity's UI thread, where the premium check and
 * the dialog then run.
 */
package com.quadeno.labankey.settings.ui.activity;

class PremiumActivity$5 implements Runnable {
    final PremiumActivity activity;

    PremiumActivity$5(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new PremiumActivity$5$1(this));
    }
}
