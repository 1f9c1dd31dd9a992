/*
 * Connection listener that ignores both setup results and disconnections;
 * BillingHelper.noOpListener shares one instance for callers that need no reaction.
 */
package com.quadeno.labankey.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingHelper$2 implements BillingClientStateListener
{
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult)
    {
    }

    @Override
    public final void onBillingServiceDisconnected()
    {
    }
}
