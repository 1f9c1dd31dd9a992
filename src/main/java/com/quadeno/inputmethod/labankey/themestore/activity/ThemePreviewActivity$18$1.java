/*
 * Handles a theme redemption result on the UI thread. It always closes the progress dialog first.
 * On result code 0 it logs success, stores the new balance, starts downloading the theme,
 * refreshes the action button, hides the redeem view and hides the loading indicator 300 ms later.
 * On any other code it logs the failure with the code appended, for example "Redeem theme fail:5",
 * and hands the code to UserAPI.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ThemePreviewActivity$18$1 implements Runnable {
    final ThemePreviewActivity$18 callback;
    final int resultCode;
    final JSONObject response;

    ThemePreviewActivity$18$1(ThemePreviewActivity$18 callback, int resultCode, JSONObject response) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.response = response;
    }

    @Override
    public void run() {
        callback.progressDialog.dismiss();
        if (resultCode == 0) {
            FirebaseAnalytics.logEvent(callback.activity, "ADS_REWARD", "Redeem theme success");
            CounterLogger.log(callback.activity, "ar_redeem_theme_success");
            try {
                // If money is missing or not an integer, the error is only printed, the stored
                // balance stays unchanged and the download still starts.
                int money = response.getInt("money");
                UserInfo.getInstance(callback.activity).setMoney(money);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ThemeDownloadManager.getInstance(callback.activity).download(callback.themeInfo);
            callback.activity.updateActionButton();
            // INVISIBLE keeps the redeem view's layout space, so the surrounding layout does not
            // shift.
            callback.activity.redeemView.setVisibility(View.INVISIBLE);
            callback.activity.handler.postDelayed(new ThemePreviewActivity$18$1$1(this), 300);
        } else {
            FirebaseAnalytics.logEvent(callback.activity, "ADS_REWARD", "Redeem theme fail:" + resultCode);
            CounterLogger.log(callback.activity, "ar_redeem_theme_fail");
            UserAPI.getInstance(callback.activity).handleError(resultCode);
        }
    }
}
