/*
 * Click listener for the confirmation dialog built by UserAPI.confirmPurchase. On OK it shows the
 * caller's progress dialog and starts verifyPurchase for the item's sku with an empty order id,
 * passing the caller's callback through.
 */
package com.quadeno.inputmethod.labankey.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;

final class UserAPI$6 implements DialogInterface.OnClickListener {
    final ProgressDialog dialog;
    final Activity activity;
    final LabanThemeInfo info;
    final UserAPI$OnRequestAPI callback;

    UserAPI$6(ProgressDialog dialog, Activity activity, LabanThemeInfo info, UserAPI$OnRequestAPI callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing here closes the progress dialog, so closing it is up to the callback.
        this.dialog.show();
        UserAPI.getInstance(activity).verifyPurchase(info.sku, "", callback);
    }
}
