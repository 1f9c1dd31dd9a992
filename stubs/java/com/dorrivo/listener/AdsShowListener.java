/* Stand-in, written for the build, for AdsShowListener of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.listener;

import com.dorrivo.model.AdInfo;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.model.data.AdData;

/**
 * Tells a banner which ad the schedule picked for its slot, by the kind of view that shows it.
 */
public interface AdsShowListener {
    void onEmptyAdsToShow();

    void onDorrivoBannerShow(AdData adData);

    void onDorrivoVideoBannerShow(AdData adData);

    void onDorrivoAudioBannerShow(AdData adData);

    void onDorrivoRichBannerShow(AdData adData);

    void onDorrivoHtmlBannerShow(AdData adData);

    void onAdMobBannerShow(GoogleAdConfig config);

    void onDFPBannerShow(GoogleAdConfig config);

    void onFacebookBannerShow(GoogleAdConfig config);

    void onFacebookVideoBannerShow(AdInfo adInfo);

    void onInMobiBannerShow(GoogleAdConfig config);

    void onCriteoBannerShow(GoogleAdConfig config);
}
