package com.quadeno.inputmethod.labankey.ads.content.model;

import android.content.Context;
import android.content.Intent;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.settings.ui.activity.PremiumActivity;

/***
 * Show an ad in premium view
 * This ad will be responsible for guiding user to the premium screen
 ***/
public class PremiumAdvertisement extends Advertisement {

    /**
     * Opens the premium screen after the base display recording. Failures are reported, not
     * thrown.
     */
    @Override
    public final void recordDisplay(Context context) {
        super.recordDisplay(context);
        try {
            Intent intent = new Intent();
            intent.setClass(context, PremiumActivity.class);
            // Needed because the context may not be an Activity. CLEAR_TOP reuses an existing
            // premium screen in the task instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
    }
}
