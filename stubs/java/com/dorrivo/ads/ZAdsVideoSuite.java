/* Stand-in, written for the build, for ZAdsVideoSuite of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.videorollview.ZAdsParentRollView;
import com.dorrivo.loader.AdsManager;
import com.dorrivo.model.VideoSuiteAds;

/**
 * The ads around one video of the host: a pre-roll before it, a mid-roll in it and a post-roll
 * after it. loadAds() asks the SDK for the zone's plan; each roll view is built when the plan
 * arrives (the first one not dismissed) and the host shows it with getPreRollView() etc. Each
 * roll reports its events to the listener the host set for it.
 */
public class ZAdsVideoSuite implements ZAdsInterface {
    static final String TAG = ZAdsVideoSuite.class.getSimpleName();

    Context mAdsContext;
    String mAdsZoneId;
    String mAdsContentId = "";
    ZAdsListener mAdsListener = null;
    boolean mAdsIsLoaded = false;
    int mAdsWaitingCount = 0;
    int mAdsReloadCount = 0;
    VideoSuiteAds mAdsVideoSuite = null;

    ZAdsParentRollView mAdsPreRollView = null;
    ZAdsParentRollView mAdsMidRollView = null;
    ZAdsParentRollView mAdsPostRollView = null;
    boolean mPreRollReady = false;
    boolean mMidRollReady = false;
    boolean mPostRollReady = false;
    boolean mPreRollDismissed = false;
    boolean mMidRollDismissed = false;
    boolean mPostRollDismissed = false;
    ZAdsVideoSuiteListener mPreRollPublicListener = null;
    ZAdsVideoSuiteListener mMidRollPublicListener = null;
    ZAdsVideoSuiteListener mPostRollPublicListener = null;

    final ZAdsVideoSuite$1 mPreRollListener = new ZAdsVideoSuite$1(this);
    final ZAdsVideoSuite$2 mMidRollListener = new ZAdsVideoSuite$2(this);
    final ZAdsVideoSuite$3 mPostRollListener = new ZAdsVideoSuite$3(this);
    final ZAdsVideoSuite$4 mAdsScheduleListener = new ZAdsVideoSuite$4(this);
    private final ZAdsVideoSuite$5 mAdsRequestListener = new ZAdsVideoSuite$5(this);

    public ZAdsVideoSuite(Context context, String zoneId) {
        mAdsContext = context;
        mAdsZoneId = zoneId;
        Dorrivo.initSdk(context);
    }

    public void setAdsListener(ZAdsListener listener) {
        mAdsListener = listener;
    }

    public void setAdsContentId(String contentId) {
        mAdsContentId = contentId;
    }

    public void setPreRollListener(ZAdsVideoSuiteListener listener) {
        mPreRollPublicListener = listener;
    }

    public void setMidRollListener(ZAdsVideoSuiteListener listener) {
        mMidRollPublicListener = listener;
    }

    public void setPostRollListener(ZAdsVideoSuiteListener listener) {
        mPostRollPublicListener = listener;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public ZAdsParentRollView getPreRollView() {
        return mAdsPreRollView;
    }

    public ZAdsParentRollView getMidRollView() {
        return mAdsMidRollView;
    }

    public ZAdsParentRollView getPostRollView() {
        return mAdsPostRollView;
    }

    public boolean isPreRollReady() {
        return mPreRollReady;
    }

    public boolean isMidRollReady() {
        return mMidRollReady;
    }

    public boolean isPostRollReady() {
        return mPostRollReady;
    }

    /** Asks the SDK for the zone's plan; the answer comes to mAdsRequestListener. */
    public void loadAds() {
        AdsManager.getInstance().trackInventory(mAdsZoneId, false);
        AdsManager.getInstance().loadAds(mAdsContext, mAdsZoneId, mAdsRequestListener);
    }

    /** The host skips a roll: it is ended and the next roll not dismissed is built. */
    public void dismissPreRoll() {
        mPreRollDismissed = true;
        if (mAdsPreRollView != null) {
            mAdsPreRollView.dismissAdsRoll();
        }
        buildNext();
    }

    public void dismissMidRoll() {
        mMidRollDismissed = true;
        if (mAdsMidRollView != null) {
            mAdsMidRollView.dismissAdsRoll();
        }
        buildNext();
    }

    public void dismissPostRoll() {
        mPostRollDismissed = true;
        if (mAdsPostRollView != null) {
            mAdsPostRollView.dismissAdsRoll();
        }
    }

    private void buildNext() {
        if (mAdsVideoSuite == null) {
            return;
        }
        if (!mMidRollDismissed && mAdsMidRollView == null && mAdsVideoSuite.midRollAds != null && !mAdsVideoSuite.midRollAds.isEmpty()) {
            mAdsMidRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.midRollAds, mMidRollListener, mAdsContentId);
            mAdsMidRollView.loadAdsRoll();
        } else if (!mPostRollDismissed && mAdsPostRollView == null && mAdsVideoSuite.postRollAds != null && !mAdsVideoSuite.postRollAds.isEmpty()) {
            mAdsPostRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.postRollAds, mPostRollListener, mAdsContentId);
            mAdsPostRollView.loadAdsRoll();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        for (ZAdsParentRollView view : new ZAdsParentRollView[]{mAdsPreRollView, mAdsMidRollView, mAdsPostRollView}) {
            if (view != null) {
                view.pauseAdsRoll();
            }
        }
    }

    @Override
    public void onResume() {
        for (ZAdsParentRollView view : new ZAdsParentRollView[]{mAdsPreRollView, mAdsMidRollView, mAdsPostRollView}) {
            if (view != null) {
                view.resumeAdsRoll();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (ZAdsParentRollView view : new ZAdsParentRollView[]{mAdsPreRollView, mAdsMidRollView, mAdsPostRollView}) {
            if (view != null) {
                view.dismissAdsRoll();
            }
        }
        mAdsListener = null;
    }
}
