/* Stand-in for the InMobi SDK (no registry here serves it): no ad is ever loaded; load calls
 * return and no callback comes, so the ad code runs and shows nothing. */
package com.inmobi.ads;

import android.content.Context;

import org.json.JSONObject;

public class InMobiNative {
    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
    }

    public void load() {
    }

    public void destroy() {
    }

    public void reportAdClickAndOpenLandingPage() {
    }

    public JSONObject getCustomAdContent() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public float getAdRating() {
        return 0f;
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }
}
