/*
 * Decides what the premium screen does. Users who are already premium get the congratulation
 * dialog, and all others trigger a details query for the premium upgrade item.
 */
package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.labankey.billing.BillingHelper;

class PremiumActivity$6 implements Runnable {
    final PremiumActivity activity;

    PremiumActivity$6(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BillingHelper.isPremium(this.activity)) {
            PremiumActivity.showCongratDialog(this.activity, false);
        } else {
            this.activity.mBillingHelper.querySkuDetails(this.activity, "labankey_premium_upgrade");
        }

    }
}
