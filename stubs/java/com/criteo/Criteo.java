/* Stand-in for the old Criteo SDK (com.criteo.Criteo; no registry here serves it): a request
 * fetches nothing, so no ad is shown. */
package com.criteo;

import android.content.Context;

public final class Criteo {
    public enum ADType { CRITEO_BANNER, CRITEO_INTERSTITIAL, CRITEO_NATIVE }

    private Criteo() {
    }

    public static void initialize(Context context) {
    }

    public interface OnCriteoAdListener {
        void onAdRequest(ADType type);

        void onAdFetched(ADType type);

        void onAdDisplayNoAd(ADType type);

        void onAdDisplayed(ADType type);

        void onAdClicked(ADType type);

        void onAdRequestFailed(ADType type);

        void onAdRequestFiltered(ADType type);

        void onAdClosed(ADType type);
    }
}
