package com.quadeno.labankey.settings.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;


/**
 * Asks for the price label once billing connects, the same way PremiumActivity does when billing
 * setup finishes.
 */
class PremiumActivity$1 implements ServiceConnection {
    final PremiumActivity activity;

    PremiumActivity$1(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The price comes back through SettingsCallbackListener.onSkuDetailsResponse, which
        // fills the label (a "₫" price is shown with a "VND" suffix).
        this.activity.mBillingHelper.queryPremiumDetails(new SettingsCallbackListener(this.activity));

    }

    /**
     * Nothing is done on disconnect, so the label keeps the last price shown.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
