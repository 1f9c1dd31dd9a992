/* Stand-in, written for the build, for AdManager of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.core;

import com.dorrivo.listener.AdsShowListener;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.model.VideoSuiteAds;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.model.data.AdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ads the loader got for each zone (AdData of the ad server, GoogleAdConfig of a
 * partner network, AdInfo of a partner video) and the drawing configs of native partner ads,
 * and hands them out in turn.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final Map<String, List<Object>> mAds = new HashMap<>();
    private final Map<String, Integer> mNext = new HashMap<>();
    private final Map<String, VideoSuiteAds> mSuites = new HashMap<>();
    private final Map<String, AdConfig2> mConfigs = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAds(String zoneId, List<Object> ads) {
        mAds.put(zoneId, ads == null ? new ArrayList<Object>() : new ArrayList<Object>(ads));
        mNext.put(zoneId, 0);
    }

    public synchronized void setVideoSuite(String zoneId, VideoSuiteAds ads) {
        mSuites.put(zoneId, ads);
    }

    public synchronized void setConfig(String size, String partner, AdConfig2 config) {
        mConfigs.put(size + "/" + partner, config);
    }

    /** The next ad of the zone, going round; null when the zone has none. */
    public synchronized Object nextAd(String zoneId) {
        List<Object> ads = mAds.get(zoneId);
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        Integer next = mNext.get(zoneId);
        int index = next == null ? 0 : next % ads.size();
        mNext.put(zoneId, index + 1);
        return ads.get(index);
    }

    public synchronized boolean nextAdAvailable(String zoneId) {
        List<Object> ads = mAds.get(zoneId);
        return ads != null && !ads.isEmpty();
    }

    public synchronized VideoSuiteAds videoSuite(String zoneId) {
        return mSuites.get(zoneId);
    }

    /** The drawing config for native ads of a partner in a banner size; a plain one if none came. */
    public synchronized AdConfig2 getConfig(String size, String partner) {
        AdConfig2 config = mConfigs.get(size + "/" + partner);
        if (config == null) {
            config = new AdConfig2();
            config.size = size;
            config.partner = partner;
        }
        return config;
    }

    public AdConfig2 getAdConfig(String size, String partner) {
        return getConfig(size, partner);
    }

    /** Tells the listener how to show the ad, by its kind. */
    void show(Object ad, AdsShowListener listener) {
        if (ad instanceof AdData) {
            AdData data = (AdData) ad;
            String type = data.adInfo != null && data.adInfo.type != null ? data.adInfo.type : "";
            switch (type) {
                case "video":
                    listener.onDorrivoVideoBannerShow(data);
                    break;
                case "audio":
                    listener.onDorrivoAudioBannerShow(data);
                    break;
                case "rich":
                    listener.onDorrivoRichBannerShow(data);
                    break;
                case "html":
                    listener.onDorrivoHtmlBannerShow(data);
                    break;
                default:
                    listener.onDorrivoBannerShow(data);
            }
        } else if (ad instanceof GoogleAdConfig) {
            GoogleAdConfig config = (GoogleAdConfig) ad;
            String partner = config.partner != null ? config.partner : "";
            switch (partner) {
                case "dfp":
                    listener.onDFPBannerShow(config);
                    break;
                case "facebook":
                    listener.onFacebookBannerShow(config);
                    break;
                case "inmobi":
                    listener.onInMobiBannerShow(config);
                    break;
                case "criteo":
                    listener.onCriteoBannerShow(config);
                    break;
                default:
                    listener.onAdMobBannerShow(config);
            }
        } else if (ad instanceof AdInfo) {
            listener.onFacebookVideoBannerShow((AdInfo) ad);
        } else {
            listener.onEmptyAdsToShow();
        }
    }
}
