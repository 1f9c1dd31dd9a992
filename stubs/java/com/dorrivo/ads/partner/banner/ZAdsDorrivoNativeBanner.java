/* Stand-in, written for the build, for ZAdsDorrivoNativeBanner of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner.banner;

import android.content.Context;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.model.data.AdData;

/**
 * Native banner of the ad server: the ad's texts and images put in its template page, drawn like
 * an html banner.
 */
public class ZAdsDorrivoNativeBanner extends ZAdsDorrivoHtmlBanner {
    public ZAdsDorrivoNativeBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdData adData) {
        super(context, adsSize, adsWidth, adsHeight, adData);
    }

    @Override
    protected String getAdsHtml() {
        if (mAdsData != null && mAdsData.template != null && mAdsData.template.mainHtml != null
                && mAdsData.template.mainHtml.length() != 0) {
            return mAdsData.template.mainHtml;
        }
        return super.getAdsHtml();
    }
}
