/* Stand-in, written for the build, for ZAdsVideoRoll of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.loader.AdsManager;

/**
 * Video roll ads a host plays itself: loadAds() asks the SDK for the zone's plan, then each
 * roll position's VAST ads are parsed in the background and handed to the listener
 * (onAdsLoadFinished with the parsed ads of the position, ZAdsDorrivoRollNative or
 * ZAdsFacebookRollNative items).
 */
public class ZAdsVideoRoll {
    static final String TAG = ZAdsVideoRoll.class.getSimpleName();

    Context mAdsContext;
    String mAdsZoneId;
    String mAdsContentId = "";
    ZAdsVideoRollListener mAdsListener = null;
    boolean mAdsIsLoaded = false;
    int mAdsWaitingCount = 0;
    int mAdsReloadCount = 0;
    final VideoSuiteAdsHandler mAdsScheduleListener = new VideoSuiteAdsHandler(this);
    private final AdsLoadCallbackImpl mAdsRequestListener = new AdsLoadCallbackImpl(this);

    public ZAdsVideoRoll(Context context, String zoneId) {
        mAdsContext = context;
        mAdsZoneId = zoneId;
        Dorrivo.initSdk(context);
    }

    public void setAdsListener(ZAdsVideoRollListener listener) {
        mAdsListener = listener;
    }

    public void setAdsContentId(String contentId) {
        mAdsContentId = contentId;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public void loadAds() {
        AdsManager.getInstance().trackInventory(mAdsZoneId, false);
        AdsManager.getInstance().loadAds(mAdsContext, mAdsZoneId, mAdsRequestListener);
    }
}
