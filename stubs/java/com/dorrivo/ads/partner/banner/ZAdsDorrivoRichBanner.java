/* Stand-in, written for the build, for ZAdsDorrivoRichBanner of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.model.data.AdData;
import com.dorrivo.util.LayoutSizes;

/**
 * Rich banner of the ad server: a VAST video like the video banner, with the ad's html (its
 * texts and call to action) drawn over it.
 */
public class ZAdsDorrivoRichBanner extends ZAdsDorrivoVideoBanner {
    public ZAdsDorrivoRichBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdData adData, boolean soundOn) {
        super(context, adsSize, adsWidth, adsHeight, adData, soundOn);
    }

    @Override
    public void loadAdsPartner() {
        super.loadAdsPartner();
        String html = mAdsData != null && mAdsData.content != null ? mAdsData.content.html : null;
        if (mAdsVastControl != null && html != null && html.length() != 0) {
            mAdsWebView0 = new WebView(getContext());
            mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);
            mAdsWebView0.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            addView(mAdsWebView0, new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
        }
    }

    @Override
    public void destroyAdsPartner() {
        if (mAdsWebView0 != null) {
            mAdsWebView0.destroy();
            mAdsWebView0 = null;
        }
        super.destroyAdsPartner();
    }
}
