/*
 * Opens the ad's url when displayed, after the base display step runs. If no activity handles that
 * URI, it builds a Play Store details link from the part of the url between the scheme separator
 * and the last slash, and opens that instead. Every other failure is recorded and swallowed.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

public class ForwardAdvertisement extends Advertisement {
    public ForwardAdvertisement() {
        displayType = Advertisement$AdsDisplayType.FORWARD;
    }

    @Override
    public final void recordDisplay(Context context) {
        super.recordDisplay(context);
        try {
            try {
                AdUtils.openUri(context, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
                // This local shadows the url field, which is read below as this.url; when the
                // field is empty the fallback opens Uri.parse("").
                String url = "";
                if (!TextUtils.isEmpty(this.url)) {
                    url = "https://play.google.com/store/apps/details?id=";

                    if (!TextUtils.isEmpty(this.url)) {
                        try {
                            int sep = this.url.indexOf("://");
                            int end = this.url.lastIndexOf("/");
                            url += this.url.substring(sep + 3, sep >= 0 && end < sep + 3 ? this.url.length() : end);
                        } catch (Exception e1) {
                            Crashlytics.recordNonNetworkException(e1);
                            return;
                        }
                    }
                }
                AdUtils.openUri(context, Uri.parse(url));

            }
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
    }
}
