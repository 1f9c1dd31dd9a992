/*
 * Runs on the UI thread after its parent runnable posts it. It shows the congratulation dialog
 * only when the premium check now passes; otherwise it does nothing.
 */
package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.labankey.billing.BillingHelper;

class PremiumActivity$5$1 implements Runnable {
    final PremiumActivity$5 parent;

    PremiumActivity$5$1(PremiumActivity$5 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (BillingHelper.isPremium(this.parent.activity.getApplicationContext())) {
            PremiumActivity.showCongratDialog(this.parent.activity, true);
        }

    }
}
