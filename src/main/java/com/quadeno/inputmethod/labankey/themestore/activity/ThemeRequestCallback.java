/*
 * Receives the result of a user API request made for a selected theme. It passes that result,
 * together with the progress dialog and theme info, to a runnable on the activity's UI thread.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.ProgressDialog;

import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.user.UserAPI$OnRequestAPI;

import org.json.JSONObject;

class ThemeRequestCallback implements UserAPI$OnRequestAPI {
    final ThemePreviewActivity activity;
    final ProgressDialog dialog;
    final LabanThemeInfo info;

    ThemeRequestCallback(ThemePreviewActivity activity, ProgressDialog dialog, LabanThemeInfo selectedThemeInfo) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = selectedThemeInfo;
    }


    @Override
    public final void onResponse(int code, JSONObject data) {
        // The result is posted through runOnUiThread, so the dialog and views are touched on the
        // UI thread. Only the code is passed on; the JSON data is unused.
        activity.runOnUiThread(new ThemeRequestRunnable(this, code));
    }
}
