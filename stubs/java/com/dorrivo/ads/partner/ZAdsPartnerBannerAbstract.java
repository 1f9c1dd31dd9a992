/* Stand-in, written for the build, for ZAdsPartnerBannerAbstract of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorrivo.listener.LanmelixListener;
import com.dorrivo.listener.VastListener;

/**
 * Base of the views that show one banner ad (of the ad server or of a partner network). The
 * banner sets its listeners, then calls loadAdsPartner(); the view reports through mAdsListener
 * and is shown by the banner once it reports onLoaded. Video and audio views also report their
 * playback to the VAST or audio listener.
 */
public abstract class ZAdsPartnerBannerAbstract extends RelativeLayout {
    protected Context mAdsContext;
    protected ZAdsPartnerViewListener mAdsListener = null;
    protected VastListener mAdsVastListener = null;
    protected LanmelixListener mAdsLanmelixListener = null;
    // size asked by the host in pixels; 0 or less fills the parent
    protected int mAdsWidth = 0;
    protected int mAdsHeight = 0;
    // the web views the html creatives are drawn in
    protected WebView mAdsWebView0 = null;
    protected WebView mAdsWebView1 = null;

    public ZAdsPartnerBannerAbstract(Context context) {
        super(context);
        mAdsContext = context;
    }

    public void setAdsPartnerListener(ZAdsPartnerViewListener listener) {
        mAdsListener = listener;
    }

    public void setAdsVastListener(VastListener listener) {
        mAdsVastListener = listener;
    }

    public void setAdsLanmelixListener(LanmelixListener listener) {
        mAdsLanmelixListener = listener;
    }

    /** True while a VAST video or an audio ad of this view is playing. */
    public boolean isVastOrLanmelixPlaying() {
        return false;
    }

    public abstract void loadAdsPartner();

    public abstract void pauseAdsPartner();

    public abstract void resumeAdsPartner();

    public abstract void destroyAdsPartner();
}
