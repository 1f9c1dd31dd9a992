/*
 * Shows the premium upgrade price once the billing service connects. It reads the upgrade item's
 * price from the activity's billing helper and puts it, formatted, into the price text.
 * Disconnection is ignored.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.billing.BillingHelper;

class PremiumActivity$1 implements ServiceConnection {
    final PremiumActivity activity;

    PremiumActivity$1(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        String price = this.activity.mBillingHelper.getItemPrice("labankey_premium_upgrade");
        // A null or empty price, such as before the item's details have loaded, leaves the current
        // price text unchanged.
        if (!TextUtils.isEmpty(price)) {
            TextView priceView = (TextView)this.activity.findViewById(R.id.upgrade_price);
            priceView.setText(this.activity.getString(R.string.upgrade_powerkey_for, new Object[]{BillingHelper.formatVndPrice(price)}));
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
