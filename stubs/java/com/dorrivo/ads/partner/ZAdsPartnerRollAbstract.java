/* Stand-in, written for the build, for ZAdsPartnerRollAbstract of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the views that play one video roll ad (pre-, mid- or post-roll) over the host's video.
 * The parent roll view sets the listener, calls loadAdsPartner(), then playAdsPartner() once it
 * reported onLoaded; dismissAdsPartner() ends it.
 */
public class ZAdsPartnerRollAbstract extends RelativeLayout {
    protected Context mAdsContext;
    protected ZAdsPartnerRollListener mAdsPartnerListener = null;
    protected String mAdsContentId = "";

    public ZAdsPartnerRollAbstract(Context context) {
        super(context);
        mAdsContext = context;
    }

    public void setAdsPartnerListener(ZAdsPartnerRollListener listener) {
        mAdsPartnerListener = listener;
    }

    public void setAdsContentId(String adsContentId) {
        mAdsContentId = adsContentId;
    }

    public void loadAdsPartner() {
    }

    public void playAdsPartner() {
    }

    public void pauseAdsPartner() {
    }

    public void resumeAdsPartner() {
    }

    public void dismissAdsPartner() {
    }
}
