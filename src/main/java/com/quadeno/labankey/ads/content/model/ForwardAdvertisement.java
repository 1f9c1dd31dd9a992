/*
 * An advertisement that opens its URL when displayed. If no activity can handle that URL, it opens
 * the URL returned by AdUtils.getFallbackUrl instead.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

public class ForwardAdvertisement extends Advertisement {

    public ForwardAdvertisement() {
        displayType = Advertisement$AdsDisplayType.FORWARD;
    }

    @Override
    public final void display(Context context) {
            super.display(context);
            // Only ActivityNotFoundException triggers the fallback. Any other exception, including
            // one thrown by the fallback attempt, reaches the outer catch and is logged.
            try {
                try {
                    AdUtils.openUri(context, Uri.parse(getUrl()));
                } catch (ActivityNotFoundException e) {
                    AdUtils.openUri(context, Uri.parse(AdUtils.getFallbackUrl(getUrl())));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
}
