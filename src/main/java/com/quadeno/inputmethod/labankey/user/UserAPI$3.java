/*
 * Runnable that builds a purchase-record URL from the app package name, productId and
 * purchaseToken and fetches it as a string. Any exception is printed and sent to Crashlytics. The
 * three fields are set by direct assignment, since there is no constructor for them.
 */
package com.quadeno.inputmethod.labankey.user;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;

class UserAPI$3 implements Runnable {
    UserAPI api;
    String productId;
    String purchaseToken;

    @Override
    public void run() {
        try {
            // The %s slots are filled in order: package name, productId, then purchaseToken.
            String url = String.format("https://www.googleapis.com/androidpublisher/v2/applications/%s/purchases/products/%s/tokens/%s",
                    api.context.getPackageName(), productId, purchaseToken);
            String res = HttpConnectionUtils.getInstance(api.context).fetchString(url);
            TextUtils.isEmpty(res);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
