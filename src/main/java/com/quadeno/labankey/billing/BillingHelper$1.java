/*
 * Connection listener created by BillingHelper.connectAndRun. Once setup succeeds, it asks the
 * helper to query owned Play purchases and then ends the connection. In every outcome it runs the
 * callback, if one was given.
 */
package com.quadeno.labankey.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.quadeno.labankey.settings.ui.activity.DispatchRunnable;

class BillingHelper$1 implements BillingClientStateListener
{
    final BillingHelper helper;
    final Context context;
    final Runnable callback;

    BillingHelper$1(BillingHelper helper, Context context, DispatchRunnable callback)
    {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == BillingResponseCode.OK)
        {
            BillingHelper.queryPurchases(helper, context);
            helper.disconnect();
        }

        // The callback runs whether or not setup succeeded, so reaching it does not mean purchases
        // were queried.
        if (callback != null)
        {
            callback.run();
        }
    }

    @Override
    public final void onBillingServiceDisconnected()
    {
    }
}
