/*
 * Callback for the redeem request. It carries the activity, the progress dialog shown while the
 * request runs and the theme being redeemed. Each result goes to ThemePreviewActivity$18$1.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.ProgressDialog;

import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.user.UserAPI$OnRequestAPI;

import org.json.JSONObject;

class ThemePreviewActivity$18 implements UserAPI$OnRequestAPI {
    final ThemePreviewActivity activity;
    final ProgressDialog progressDialog;
    /**
     * This is the theme handed to ThemeDownloadManager when the redemption succeeds.
     */
    final LabanThemeInfo themeInfo;

    ThemePreviewActivity$18(ThemePreviewActivity activity, ProgressDialog progressDialog, LabanThemeInfo themeInfo) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.themeInfo = themeInfo;
    }

    @Override
    public final void onResult(final int resultCode, final JSONObject response) {
        // Handle the result on the UI thread
        activity.runOnUiThread(new ThemePreviewActivity$18$1(this, resultCode, response));
    }
}
