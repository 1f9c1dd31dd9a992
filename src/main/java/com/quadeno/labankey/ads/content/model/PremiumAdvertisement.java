/*
 * An advertisement whose display runs the base display step and then opens the premium page
 * through AdUtils.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

public class PremiumAdvertisement extends Advertisement {
    public PremiumAdvertisement() {
        displayType = Advertisement$AdsDisplayType.PREMIUM;
    }

    @Override
    public final void display(Context context) {
        super.display(context);
        // Failures opening the premium page are logged to Crashlytics instead of escaping display.
        try {
            AdUtils.openPremiumPage(context);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
