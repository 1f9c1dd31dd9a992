/*
 * Background task, started by reportItemId, that records one downloaded theme id on the server. It
 * refreshes the auth token first and does nothing when no token is available. The form carries the
 * email, token and id. Network failures are printed and sent to Crashlytics, and the response body
 * is not read.
 */
package com.quadeno.inputmethod.labankey.user;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;

import java.io.IOException;
import java.util.HashMap;

class UserAPI$2 implements Runnable {
    final UserAPI api;
    final String itemId;

    UserAPI$2(UserAPI api, String itemId) {
        this.api = api;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        api.refreshAuthToken();
        if(TextUtils.isEmpty(api.userInfo.getToken())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", api.userInfo.getEmail());
        params.put("token", api.userInfo.getToken());
        params.put("id", itemId);
        try {
            HttpConnectionUtils.getInstance(api.context).postForm(StoreApi$ThemeStore.SAVE_DOWNLOADED_THEME_URL, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
