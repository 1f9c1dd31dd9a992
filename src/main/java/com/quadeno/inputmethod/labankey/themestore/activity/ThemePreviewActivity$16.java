/*
 * Cancel handler for the rewarded-ad dialog. It closes the dialog, notifies the activity and logs
 * that the user declined to watch.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemePreviewActivity$16 implements View.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$16(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already gone when onAdsDialogClosed runs.
        activity.adsDialog.dismiss();
        activity.onAdsDialogClosed();
        FirebaseAnalytics.logEvent(activity, "ADS_REWARD", "Click cancel watch");
        CounterLogger.log(activity, "ar_not_watch");
    }
}
