/*
 * Click listener that calls BillingHelper.openAddAccountSettings with the stored context and then
 * dismisses the dialog it was built with.
 */
package com.quadeno.labankey.billing;

import android.content.Context;
import android.view.View;

import com.quadeno.labankey.view.CustomDialog;

class BillingHelper$3 implements View.OnClickListener {
    final BillingHelper helper;
    final Context context;
    final CustomDialog dialog;

    BillingHelper$3(BillingHelper helper, Context context, CustomDialog dialog) {
        this.helper = helper;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BillingHelper.openAddAccountSettings(context);
        dialog.dismiss();
    }
}
