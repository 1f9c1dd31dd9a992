/*
 * Background purchase request started by verifyPurchase. It posts the email, token, sku and order
 * id to the purchase endpoint and reports the outcome through the optional callback. A server
 * error of 0 marks the sku as purchased locally and removes the cached user info. After that, a
 * failed syncUserInfo has no cached copy to fall back on.
 */
package com.quadeno.inputmethod.labankey.user;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.labankey.billing.BillingHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserAPI$4 implements Runnable {
    final UserAPI api;
    final String sku;
    final String orderId;
    final UserAPI$OnRequestAPI callback;

    UserAPI$4(UserAPI api, String sku, String orderId, UserAPI$OnRequestAPI callback) {
        this.api = api;
        this.sku = sku;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If no token exists after the refresh, the task returns silently and the callback is
        // never called.
        api.refreshAuthToken();
        if(TextUtils.isEmpty(api.userInfo.getToken())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", api.userInfo.getEmail());
        params.put("token", api.userInfo.getToken());
        params.put("sku", sku);
        params.put("orderid", orderId);

        String res;
        try {
            res = HttpConnectionUtils.getInstance(api.context).postForm(StoreApi$ThemeStore.PURCHASE_URL, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            res = null;
        }
        // If the body parses as JSON with an error field, the callback gets that value and the
        // object. An IOException, an empty body, unparsable JSON or a missing error field all fall
        // through to onResult(-1, null).
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    BillingHelper.putPurchaseState(api.context, sku, BillingHelper.PURCHASED, BillingHelper.LOCAL_SOURCE);
                    PrefUtils.removeSync(api.context, "key_cache_user_info");
                }

                // When started through verifyPurchase, the callback runs on that background
                // thread, so the receiver has to post any UI work itself.
                if (callback != null) {
                    callback.onResult(error, jsonObject);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onResult(-1, null);
        }
    }
}
