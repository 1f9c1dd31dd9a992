/* Stand-in, written for the build, for ZAdsPartnerInterstitialAbstract of the Dorrivo ads SDK
 * (com.dorrivo): the project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner;

import android.content.Context;

/**
 * Base of the full-screen and rewarded partner ads. The owner sets the listener, calls
 * loadAdsPartner(), and showAdsPartner() once mAdsIsLoaded; the ad reports through mAdsListener
 * (onLoaded, onFailed, onImpression, onClicked, onRewarded, onClosed).
 */
public abstract class ZAdsPartnerInterstitialAbstract {
    protected Context mAdsContext;
    protected ZAdsPartnerViewListener mAdsListener = null;
    protected boolean mAdsIsLoaded = false;

    public ZAdsPartnerInterstitialAbstract() {
    }

    public ZAdsPartnerInterstitialAbstract(Context context) {
        mAdsContext = context;
    }

    public void setAdsPartnerListener(ZAdsPartnerViewListener listener) {
        mAdsListener = listener;
    }

    public boolean isAdsPartnerLoaded() {
        return mAdsIsLoaded;
    }

    public abstract void loadAdsPartner();

    public abstract void showAdsPartner();

    public abstract void pauseAdsPartner();

    public abstract void resumeAdsPartner();

    public abstract void destroyAdsPartner();
}
