/*
 * Accept handler for the prompt shown when a reward redemption is tried without logging in. It
 * logs the click to the counter log and Firebase Analytics, then opens the login screen.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemePreviewActivity$15 implements DialogInterface.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$15(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CounterLogger.log(activity, "ar_not_login_click_accept");
        FirebaseAnalytics.logEvent(activity, "ADS_REWARD", "Click button redeem not login accept");
        // Request code 101 is the same one that ThemePreviewActivity$10 passes when it opens
        // login.
        Utils.startLoginActivity(activity, 101);
    }
}
