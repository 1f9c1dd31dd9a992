/* Stand-in, written for the build, for ZAdsIncentivized of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads;

import android.content.Context;
import android.content.Intent;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.ads.partner.ZAdsPartnerViewListener;
import com.dorrivo.ads.partner.incentivized.ZAdsColonyRewardedVideo;
import com.dorrivo.ads.partner.incentivized.ZAdsFacebookRewardedVideo;
import com.dorrivo.ads.partner.incentivized.ZAdsInMobiRewardedVideo;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.AdManager;
import com.dorrivo.listener.AdsLoadListener;
import com.dorrivo.loader.AdsManager;
import com.dorrivo.model.AdsData;
import com.dorrivo.model.data.AdData;
import com.dorrivo.template.AdRequestData;

/**
 * Rewarded ad of a zone. loadAds() asks the SDK for the zone's ads and prepares the next one: an
 * ad of the ad server (AdData, shown in ZAdsActivity) or a partner's rewarded video (AdsData of
 * Audience Network or AdColony, AdRequestData of InMobi). The listener hears loaded or failed
 * (-3 when there is no ad), then on show: opened (click), rewarded, closed. The host passes its
 * activity's life cycle on (onPause/onResume/onDestroy) to the partner ad.
 */
public class ZAdsIncentivized implements ZAdsInterface {
    static final String TAG = ZAdsIncentivized.class.getSimpleName();

    private final Context mAdsContext;
    private final String mAdsZoneId;
    private ZAdsListener mAdsListener = null;
    private String mAdsRewardExtras = null;
    private String mAdsContentId = "";
    private boolean mAdsIsLoaded = false;
    private AdData mAdsServerAd = null;
    private ZAdsPartnerInterstitialAbstract mAdsPartner = null;
    private boolean mClosedReported = false;

    /** Hears the partner ad and forwards to the host's listener. */
    private final ZAdsPartnerViewListener mAdsPartnerListener = new ZAdsPartnerViewListener() {
        @Override
        public void onLoaded(Object ad) {
            onLoaded();
        }

        @Override
        public void onLoaded() {
            mAdsIsLoaded = true;
            if (mAdsListener != null) {
                mAdsListener.onAdsLoadFinished();
            }
        }

        @Override
        public void onFailed(Object ad, AdErrorType errorType) {
            onFailed(errorType);
        }

        @Override
        public void onFailed(AdErrorType errorType) {
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
                mAdsListener.onAdsLoadFailed(-3);
            }
        }

        @Override
        public void onClicked() {
            if (mAdsListener != null) {
                mAdsListener.onAdsOpened();
            }
        }

        @Override
        public void onRewarded() {
            if (mAdsListener != null) {
                mAdsListener.onAdsRewarded(mAdsRewardExtras, "1");
            }
        }

        @Override
        public void onClosed() {
            mHostListener.onAdsClosed();
        }
    };

    /** The listener the full-screen ad reports to: the host's, with one close per show. */
    private final ZAdsListener mHostListener = new ZAdsListener() {
        @Override
        public void onAdsOpened() {
            if (mAdsListener != null) {
                mAdsListener.onAdsOpened();
            }
        }

        @Override
        public void onAdsClosed() {
            if (mClosedReported) {
                return;
            }
            mClosedReported = true;
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
                mAdsListener.onAdsClosed();
            }
        }

        @Override
        public void onAdsInteracted() {
            if (mAdsListener != null) {
                mAdsListener.onAdsInteracted();
            }
        }

        @Override
        public void onAdsRewarded(Object parcelItem, String amount) {
            if (mAdsListener != null) {
                mAdsListener.onAdsRewarded(parcelItem, amount);
            }
        }

        @Override
        public void onAdsVideoStage(ZAdsVideoStage stage) {
            if (mAdsListener != null) {
                mAdsListener.onAdsVideoStage(stage);
            }
        }

        @Override
        public void onAdsAudioStage(ZAdsAudioStage stage) {
            if (mAdsListener != null) {
                mAdsListener.onAdsAudioStage(stage);
            }
        }
    };

    private final AdsLoadListener mAdsRequestListener = new AdsLoadListener() {
        @Override
        public void onAdsLoadFinished() {
            prepareNextAd();
        }

        @Override
        public void onAdsLoadFailed(int errorCode) {
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
                mAdsListener.onAdsLoadFailed(errorCode);
            }
        }
    };

    public ZAdsIncentivized(Context context, String zoneId) {
        mAdsContext = context;
        mAdsZoneId = zoneId;
        Dorrivo.initSdk(context);
    }

    public void setAdsListener(ZAdsListener listener) {
        mAdsListener = listener;
    }

    /** Text handed back with the reward. */
    public void setAdsRewardExtras(String extras) {
        mAdsRewardExtras = extras;
    }

    public void setAdsContentId(String contentId) {
        mAdsContentId = contentId;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public void loadAds() {
        mAdsIsLoaded = false;
        AdsManager.getInstance().trackInventory(mAdsZoneId, false);
        AdsManager.getInstance().loadAds(mAdsContext, mAdsZoneId, mAdsRequestListener);
    }

    private void prepareNextAd() {
        releasePartner();
        mAdsServerAd = null;
        Object ad = AdManager.getInstance().nextAd(mAdsZoneId);
        if (ad instanceof AdData) {
            mAdsServerAd = (AdData) ad;
            mAdsPartnerListener.onLoaded();
            return;
        }
        if (ad instanceof AdsData) {
            AdsData data = (AdsData) ad;
            if ("adcolony".equals(data.partner)) {
                mAdsPartner = new ZAdsColonyRewardedVideo(mAdsContext, data);
            } else {
                mAdsPartner = new ZAdsFacebookRewardedVideo(mAdsContext, data);
            }
        } else if (ad instanceof AdRequestData) {
            mAdsPartner = new ZAdsInMobiRewardedVideo(mAdsContext, (AdRequestData) ad);
        }
        if (mAdsPartner == null) {
            mAdsPartnerListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
            return;
        }
        mAdsPartner.setAdsPartnerListener(mAdsPartnerListener);
        mAdsPartner.loadAdsPartner();
    }

    /** Shows the loaded ad; nothing happens when none is loaded. */
    public void show() {
        if (!mAdsIsLoaded) {
            return;
        }
        mClosedReported = false;
        AdsManager.getInstance().trackInventory(mAdsZoneId, true);
        if (mAdsServerAd != null) {
            ZAdsActivity.sAdsToShow = mAdsServerAd;
            ZAdsActivity.mAdsListener = mHostListener;
            ZAdsActivity.sAdsRewardExtras = mAdsRewardExtras;
            ZAdsActivity.sAdsContentId = mAdsContentId;
            Intent intent = new Intent(mAdsContext, ZAdsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAdsContext.startActivity(intent);
        } else if (mAdsPartner != null) {
            mAdsPartner.showAdsPartner();
        }
    }

    private void releasePartner() {
        if (mAdsPartner != null) {
            mAdsPartner.destroyAdsPartner();
            mAdsPartner = null;
        }
    }

    public void destroy() {
        releasePartner();
        mAdsServerAd = null;
        mAdsListener = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        if (mAdsPartner != null) {
            mAdsPartner.pauseAdsPartner();
        }
    }

    @Override
    public void onResume() {
        if (mAdsPartner != null) {
            mAdsPartner.resumeAdsPartner();
        }
    }

    @Override
    public void onDestroy() {
        destroy();
    }
}
