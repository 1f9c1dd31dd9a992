/* Stand-in, written for the build, for ZAdsPartnerNativeAbstract of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner;

import android.content.Context;

import com.dorrivo.model.AdInfo;

/**
 * Base of the partner native ads the host draws itself: loadAdsPartner() fills mAdsNative with
 * the ad's texts and images and reports onLoaded; haveAdsPartnerClick() reports a click to the
 * partner.
 */
public abstract class ZAdsPartnerNativeAbstract {
    protected Context mAdsContext;
    protected ZAdsPartnerNativeListener mAdsListener = null;
    protected AdInfo mAdsNative = null;
    protected boolean mAdsIsLoaded = false;

    public ZAdsPartnerNativeAbstract() {
    }

    public ZAdsPartnerNativeAbstract(Context context) {
        mAdsContext = context;
    }

    public void setAdsPartnerListener(ZAdsPartnerNativeListener listener) {
        mAdsListener = listener;
    }

    public AdInfo getAdsNative() {
        return mAdsNative;
    }

    public boolean isAdsPartnerLoaded() {
        return mAdsIsLoaded;
    }

    public abstract void loadAdsPartner();

    public abstract void haveAdsPartnerClick();

    public abstract void destroyAdsPartner();
}
