/*
 * Positive-button listener for the confirmation dialog built by UserAPI.confirmPurchase. A tap
 * shows the progress dialog and runs verifyPurchase for the theme's productId on a new thread,
 * with an empty order id.
 */
package com.quadeno.labankey.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.quadeno.labankey.themestore.model.LabanThemeInfo;

public final class RequestClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ProgressDialog progressDialog;
    public final LabanThemeInfo themeInfo;
    public final UserAPI$OnRequestAPI callback;

    public RequestClickListener(Activity activity, ProgressDialog progressDialog, LabanThemeInfo themeInfo,
                                UserAPI$OnRequestAPI callback) {
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.themeInfo = themeInfo;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        progressDialog.show();

        UserAPI api = UserAPI.getInstance(activity);
        String sku = themeInfo.productId;
        // verifyPurchase calls back on that new thread, and does not call back at all when it
        // cannot get a token.
        UserAPI$OnRequestAPI callback = this.callback;
        // the purchase is verified over the network, off the UI thread
        new Thread(() -> UserAPI.verifyPurchase(api, sku, "", callback)).start();
    }
}
