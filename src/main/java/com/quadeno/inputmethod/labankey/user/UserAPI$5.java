/*
 * Background task, started by applyPromotionCode, that posts the email, token, a fixed version
 * value and the code to the promotion endpoint. On a server error of 0 it runs syncUserInfo on
 * this same thread before calling back, so the callback sees refreshed user data. Results reach
 * the callback as the server's error and JSON, or as -1 and null when the request or parsing
 * fails.
 */
package com.quadeno.inputmethod.labankey.user;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserAPI$5 implements Runnable {
    final UserAPI api;
    final String promotionCode;
    final UserAPI$OnRequestAPI callback;

    UserAPI$5(UserAPI api, String promotionCode, UserAPI$OnRequestAPI callback) {
        this.api = api;
        this.promotionCode = promotionCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        api.refreshAuthToken();
        // If no token exists after the refresh, the task returns silently and the callback is
        // never called.
        if(TextUtils.isEmpty(api.userInfo.getToken())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", api.userInfo.getEmail());
        params.put("token", api.userInfo.getToken());
        params.put("version", "20010104");
        params.put("promotion_code", promotionCode);

        String res;
        try {
            res = HttpConnectionUtils.getInstance(api.context).postForm(StoreApi$ThemeStore.CLAIM_PROMOTION_URL, params);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            res = null;
        }
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    // syncUserInfo blocks and refreshes the token again, so the callback is
                    // delayed until the whole sync finishes.
                    api.syncUserInfo();
                }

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
