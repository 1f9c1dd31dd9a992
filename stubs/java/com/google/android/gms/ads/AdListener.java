/* Stand-in for play-services-ads (no registry here serves it): no ad is ever loaded; load calls
 * return and no callback comes, so the ad code runs and shows nothing. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
