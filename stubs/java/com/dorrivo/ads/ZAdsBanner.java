/* Stand-in, written for the build, for ZAdsBanner of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.loader.AdsManager;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.data.AdData;

import java.util.List;
import java.util.Timer;

/**
 * Banner ad view of a zone. loadAds() asks the SDK for the zone's ads; once they are there the
 * banner takes the next scheduled ad (mAdsScheduleListener picks the view that can show it),
 * builds it into mTempBanner, and swaps it in for mAttachedBanner when it reports loaded. With
 * auto refresh the next ad is scheduled after mAdsDelayTime seconds. Impressions count once the
 * banner is attached and at least half of it is on screen (checked every second until then).
 */
public class ZAdsBanner extends RelativeLayout implements ZAdsInterface {
    static final String TAG = ZAdsBanner.class.getSimpleName();
    // seconds between two ads when the server gives none
    static final long DEFAULT_DELAY_TIME = 30;

    Context mAdsContext;
    String mAdsZoneId;
    ZAdsBannerSize mAdsBannerSize;
    int mAdsWidth = 0;
    int mAdsHeight = 0;
    String mAdsContentId = "";
    String mAdsContentUrl = null;
    Bundle mAdsTargetingData = null;
    String mAdsLoadTag = null;
    boolean mAdsAutoRefresh = true;
    boolean mAdsBorderEnable = false;
    boolean mAdsVideoSoundOnPrefer = false;
    long mAdsDelayTime = DEFAULT_DELAY_TIME;

    ZAdsListener mAdsListener = null;
    // gets the result of loads (the same listener the host set)
    ZAdsListener mAdsLoadListener = null;

    // the ad on screen and the one being built
    ZAdsPartnerBannerAbstract mAttachedBanner = null;
    ZAdsPartnerBannerAbstract mTempBanner = null;
    // AdData, GoogleAdConfig or AdInfo the current ad was built from
    Object mAdsData = null;

    boolean mAdsIsLoaded = false;
    boolean mAdsIsSchedule = false;
    int mAdsRetryCount = 0;
    int mAdsWaitingCount = 0;
    int mAdsReloadCount = 0;
    boolean mAdsBannerActiveViewWaiting = false;
    boolean mAdsVastOrLanmelixActiveViewWaiting = false;
    List<String> mAdsVastOrLanmelixImpressionWaiting = null;
    private boolean mAdsImpressionSent = false;

    final ZAdsBanner$1 mAdsPartnerListener = new ZAdsBanner$1(this);
    final ZAdsBanner$2 mAdsVastListener = new ZAdsBanner$2(this);
    final ZAdsBanner$3 mAdsLanmelixListener = new ZAdsBanner$3(this);
    final ZAdsBanner$4 mAdsScheduleListener = new ZAdsBanner$4(this);
    private final ZAdsBanner$6 mAdsRequestListener = new ZAdsBanner$6(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ZAdsBanner$5 mAdsScheduleTask = new ZAdsBanner$5(this);
    private Timer mActiveViewTimer = null;

    public ZAdsBanner(Context context, String zoneId, ZAdsBannerSize size) {
        super(context);
        mAdsContext = context;
        mAdsZoneId = zoneId;
        mAdsBannerSize = size;
        Dorrivo.initSdk(context);
    }

    public void setAdsListener(ZAdsListener listener) {
        mAdsListener = listener;
        mAdsLoadListener = listener;
    }

    public void setAdsSize(int width, int height) {
        mAdsWidth = width;
        mAdsHeight = height;
    }

    public void setAdsContentId(String contentId) {
        mAdsContentId = contentId;
    }

    public void setAdsContentUrl(String contentUrl) {
        mAdsContentUrl = contentUrl;
    }

    public void setAdsTargetingData(Bundle targeting) {
        mAdsTargetingData = targeting;
    }

    public void setAdsAutoRefresh(boolean autoRefresh) {
        mAdsAutoRefresh = autoRefresh;
    }

    public void setAdsBorderEnable(boolean enable) {
        mAdsBorderEnable = enable;
    }

    public void setAdsVideoSoundOnPrefer(boolean soundOn) {
        mAdsVideoSoundOnPrefer = soundOn;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public void loadAds() {
        loadAds(null);
    }

    /** Asks the SDK for the zone's ads; the result comes to mAdsRequestListener. */
    public void loadAds(String tag) {
        mAdsLoadTag = tag;
        AdsManager.getInstance().trackInventory(mAdsZoneId, false);
        AdsManager.getInstance().loadAds(mAdsContext, mAdsZoneId, mAdsRequestListener);
    }

    void scheduleRightNow() {
        mHandler.removeCallbacks(mAdsScheduleTask);
        mHandler.post(mAdsScheduleTask);
    }

    void scheduleNextTime() {
        mHandler.removeCallbacks(mAdsScheduleTask);
        long delay = mAdsDelayTime > 0 ? mAdsDelayTime : DEFAULT_DELAY_TIME;
        mHandler.postDelayed(mAdsScheduleTask, delay * 1000);
    }

    /** True while the ad on screen plays a VAST video or an audio ad: it is not replaced then. */
    boolean checkIfVastOrLanmelixIsPlaying() {
        return mAttachedBanner != null && mAttachedBanner.isVastOrLanmelixPlaying();
    }

    void removeAdsInBanner() {
        if (mAttachedBanner != null) {
            mAttachedBanner.destroyAdsPartner();
            removeView(mAttachedBanner);
        }
    }

    void addAdsToBanner(ZAdsPartnerBannerAbstract banner, RelativeLayout.LayoutParams params) {
        if (banner == null) {
            return;
        }
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        if (params == null) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        addView(banner, params);
        mAdsImpressionSent = false;
    }

    /** A thin grey border around the banner when enabled. */
    void setupStoke(boolean enable) {
        if (enable) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setStroke(1, Color.LTGRAY);
            setBackground(border);
        } else {
            setBackground(null);
        }
    }

    /** Whether at least half of the banner is on screen. */
    boolean isInViewPort() {
        if (!isShown() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        Rect visible = new Rect();
        if (!getGlobalVisibleRect(visible)) {
            return false;
        }
        return (long) visible.width() * visible.height() * 2 >= (long) getWidth() * getHeight();
    }

    /** While waiting for the active view, checks every second whether the banner is on screen. */
    void checkIfHaveInViewPort() {
        if (!mAdsBannerActiveViewWaiting) {
            return;
        }
        if (isInViewPort()) {
            checkIfHaveActiveView();
        } else if (mActiveViewTimer == null) {
            mActiveViewTimer = new Timer("zads-active-view", true);
            mActiveViewTimer.schedule(new ZAdsBanner$8(this), 1000, 1000);
        }
    }

    /** Runs on the timer: reports the active view once the banner is on screen. */
    void checkIfHaveActiveView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdsBannerActiveViewWaiting && isInViewPort()) {
                    reportActiveView(false);
                }
            }
        });
    }

    void reportActiveView(boolean byClick) {
        mAdsBannerActiveViewWaiting = false;
        if (mActiveViewTimer != null) {
            mActiveViewTimer.cancel();
            mActiveViewTimer = null;
        }
        if (mAdsVastOrLanmelixActiveViewWaiting) {
            mAdsVastOrLanmelixActiveViewWaiting = false;
            checkIfHaveImpression();
        }
    }

    /** Sends the impression of the ad on screen once. */
    void checkIfHaveImpression() {
        if (mAdsImpressionSent || !isInViewPort()) {
            return;
        }
        mAdsImpressionSent = true;
        if (mAdsVastOrLanmelixImpressionWaiting != null) {
            ImpressionTracker.track(mAdsVastOrLanmelixImpressionWaiting, mAdsContentId);
            mAdsVastOrLanmelixImpressionWaiting = null;
        }
        AdInfo info = adInfo();
        if (info != null) {
            ImpressionTracker.track(info.impressionTrackers, mAdsContentId);
            ImpressionTracker.track(info.impressionUrls, mAdsContentId);
        }
        AdsManager.getInstance().trackInventory(mAdsZoneId, true);
    }

    void checkIfHaveClick() {
        AdInfo info = adInfo();
        if (info != null) {
            ImpressionTracker.track(info.clickTrackers, mAdsContentId);
        }
        if (mAdsListener != null) {
            mAdsListener.onAdsOpened();
        }
    }

    void checkIfHaveAction() {
        if (mAdsData instanceof AdData) {
            new ZAdsBanner$7(this, (AdData) mAdsData).onCompleted(0, null, null);
        }
    }

    void checkIfHaveError(AdErrorType errorType) {
        Dorrivo.d(TAG, "partner error " + errorType);
    }

    private AdInfo adInfo() {
        if (mAdsData instanceof AdData) {
            return ((AdData) mAdsData).adInfo;
        }
        return mAdsData instanceof AdInfo ? (AdInfo) mAdsData : null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        if (mAttachedBanner != null) {
            mAttachedBanner.pauseAdsPartner();
        }
    }

    @Override
    public void onResume() {
        if (mAttachedBanner != null) {
            mAttachedBanner.resumeAdsPartner();
        }
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mActiveViewTimer != null) {
            mActiveViewTimer.cancel();
            mActiveViewTimer = null;
        }
        removeAdsInBanner();
        if (mTempBanner != null && mTempBanner != mAttachedBanner) {
            mTempBanner.destroyAdsPartner();
        }
        mAttachedBanner = null;
        mTempBanner = null;
        mAdsListener = null;
        mAdsLoadListener = null;
    }
}
