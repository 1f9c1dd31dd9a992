/*
 * Watch handler for the rewarded-ad dialog. It asks AdsUtils to show the rewarded ad through the
 * activity's adsUtils, closes the dialog, notifies the activity and logs the choice.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.themestore.utils.AdsUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemePreviewActivity$17 implements View.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$17(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The ad is requested before the dialog is dismissed, and onAdsDialogClosed runs after
        // both.
        AdsUtils.showRewardedAd(activity, activity.adsUtils);
        activity.adsDialog.dismiss();
        activity.onAdsDialogClosed();
        FirebaseAnalytics.logEvent(activity, "ADS_REWARD", "Click to watch ads");
        CounterLogger.log(activity, "ar_watch_ads");
    }
}
