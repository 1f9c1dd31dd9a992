/*
 * Callback for a user API request made while a progress dialog is shown. It hands the status code,
 * together with this object, to ThemeSearchFullActivity$3$1, which runs on the UI thread. The
 * dialog and the download manager are kept in fields so that the runnable can reach them through
 * this object.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.ProgressDialog;

import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;

import org.json.JSONObject;

class ThemeSearchFullActivity$3 implements UserAPI$OnRequestAPI {
    final ThemeSearchFullActivity activity;
    final ProgressDialog dialog;
    final ThemeDownloadManager manager;

    ThemeSearchFullActivity$3(ThemeSearchFullActivity activity, ProgressDialog dialog, ThemeDownloadManager manager) {
        this.activity = activity;
        this.dialog = dialog;
        this.manager = manager;
    }

    @Override
    public final void onResult(int status, JSONObject response) {
        // The JSON response is not passed on; only the status and this object reach the runnable.
        this.activity.runOnUiThread(new ThemeSearchFullActivity$3$1(this, status));
    }
}
