/* Stand-in, written for the build, for ImpressionTracker of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.core;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.listener.AdsShowListener;
import com.dorrivo.listener.VideoSuiteAdsListener;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.VideoSuiteAds;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the tracking urls of shown ads (impressions, clicks, events, errors: one GET each, on a
 * background thread) and hands the next scheduled ad of a zone to the view that asked.
 * "[ERRORCODE]" in error urls becomes the error text; "$TS" becomes the time in ms.
 */
public final class ImpressionTracker {
    private static final String TAG = ImpressionTracker.class.getSimpleName();
    private static final ImpressionTracker INSTANCE = new ImpressionTracker();
    private static ExecutorService sExecutor;

    private ImpressionTracker() {
    }

    public static ImpressionTracker getInstance() {
        init();
        return INSTANCE;
    }

    public static synchronized void init() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /** Calls each url of the list. */
    public static void track(List<String> urls, String contentId) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            track(url, contentId);
        }
    }

    /** Calls one url. */
    public static void track(final String url, String contentId) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        init();
        final String target = url.trim().replace("$TS", String.valueOf(System.currentTimeMillis()));
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    Dorrivo.d(TAG, "track " + conn.getResponseCode() + " " + target);
                } catch (Exception e) {
                    Dorrivo.d(TAG, "track failed " + target, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** A click: the ad's tracking urls are called, then the click url itself. */
    public static void track(List<String> trackingUrls, String clickUrl, String contentId) {
        track(trackingUrls, contentId);
        track(clickUrl, contentId);
    }

    /** An error: each error url is called with the error text in place of [ERRORCODE]. */
    public static void track(String error, List<String> errorUrls) {
        trackError(error, errorUrls);
    }

    public static void trackError(String error, List<String> errorUrls) {
        if (errorUrls == null) {
            return;
        }
        String code = error == null ? "" : error;
        try {
            code = URLEncoder.encode(code, "UTF-8");
        } catch (Exception ignore) {
        }
        for (String url : errorUrls) {
            if (url != null) {
                track(url.replace("[ERRORCODE]", code), (String) null);
            }
        }
    }

    public static void sendTracking(List<String> urls, String contentId) {
        track(urls, contentId);
    }

    /** A click on an ad of the server: its click trackers are called and the link is opened. */
    public static void trackClick(AdInfo adInfo, String link, String contentId) {
        if (adInfo != null) {
            track(adInfo.clickTrackers, contentId);
        }
        ClickHandler.getInstance().handleUrl(link);
    }

    /** Opens the landing page of a video ad and calls its click trackers. */
    public static void openLanding(AdInfo adInfo, String landingUrl, String contentId) {
        trackClick(adInfo, landingUrl, contentId);
    }

    /** The call to action of the ad was done: its tracking urls are called. */
    public static void trackAction(AdInfo adInfo, String contentId) {
        if (adInfo != null) {
            track(adInfo.trackingUrls, contentId);
        }
    }

    public static void trackActionError(int code, AdInfo adInfo, String contentId) {
        Dorrivo.d(TAG, "trackActionError " + code);
        if (adInfo != null) {
            trackError(String.valueOf(code), adInfo.trackingUrls);
        }
    }

    /** Hands the next ad of the zone to the banner, or tells it there is none. */
    public void scheduleAds(ZAdsBannerSize size, String zoneId, String loadTag, AdsShowListener listener) {
        if (listener == null) {
            return;
        }
        Object ad = AdManager.getInstance().nextAd(zoneId);
        if (ad == null) {
            listener.onEmptyAdsToShow();
        } else {
            AdManager.getInstance().show(ad, listener);
        }
    }

    /** Hands the ads planned around a video to the suite, or tells it there are none. */
    public void loadSchedule(String zoneId, VideoSuiteAdsListener listener) {
        if (listener == null) {
            return;
        }
        VideoSuiteAds ads = AdManager.getInstance().videoSuite(zoneId);
        if (ads == null) {
            listener.onEmptyAdsToShow();
        } else {
            listener.onVideoSuiteAdsShow(ads);
        }
    }
}
