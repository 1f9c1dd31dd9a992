/*
 * Wraps a Facebook Audience Network RewardedVideoAd behind the partner-ad interface.
 * loadAdsPartner creates the ad from the placement id, adds an optional bid and a listener to its
 * load config, and starts loading. The listener sets the inherited mAdsIsLoaded flag and forwards
 * load, error, click, impression, completion and close events to mAdsListener. isAdsPartnerLoaded
 * and showAdsPartner ask the ad itself whether it is loaded, and destroyAdsPartner clears the
 * data, listener and ad.
 */
package com.dorrivo.ads.partner.incentivized;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdsData;
import com.dorrivo.core.AdErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class ZAdsFacebookRewardedVideo  extends ZAdsPartnerInterstitialAbstract {
    static final  String TAG = "ZAdsFacebookRewardedVideo";
    
    AdsData mAdsData = null;
    /**
     * Replaced by a new instance on each loadAdsPartner call; null until the first load.
     */
    RewardedVideoAd mRewardedVideoAd = null;

    private RewardedVideoAdListener mListener = null;


    /**
     * Only stores the context and data; the ad object is built in loadAdsPartner.
     */
    public ZAdsFacebookRewardedVideo(Context context, AdsData adsData) {
        try {
            mAdsContext = context;
            mAdsData = adsData;
        } catch (Exception exception) {
            Dorrivo.e(TAG, "ZAdsFacebookRewardedVideo", exception);
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            // The listener is cleared before the ad is destroyed, so late callbacks forward
            // nothing.
            mAdsData = null;
            mAdsListener = null;
            mAdsIsLoaded = false;

            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
            mListener = null;
        } catch (Exception exception) {
            Dorrivo.e(TAG, "destroyAdsPartner", exception);
        }
    }

    @Override
    public boolean isAdsPartnerLoaded() {
        try {
            // The SDK's own loaded state overrides the stored flag whenever an ad exists; with no
            // ad the stored flag is returned unchanged.
            if (mRewardedVideoAd != null) {
                mAdsIsLoaded = mRewardedVideoAd.isAdLoaded();
            }
        } catch (Exception exception) {
            Dorrivo.e(TAG, "isAdsPartnerLoaded", exception);
        }
        return mAdsIsLoaded;
    }

    @Override
    public void loadAdsPartner() {
        try {
            // A null, empty or whitespace-only placement id fails with AD_RENDER_ERROR and no ad
            // is created.
            if (mAdsData.placementId == null || mAdsData.placementId.trim().length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            mListener = new RewardedVideoAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        // The flag is set even when onLoaded is not forwarded; forwarding also
                        // needs the held ad to confirm it is loaded.
                        mAdsIsLoaded = true;
                        if (mAdsListener != null && mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
                            mAdsListener.onLoaded(mAdsData);
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onAdLoaded", exception);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onAdClicked", exception);
                    }
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    try {
                        mAdsIsLoaded = false;
                        // NO_FILL_ERROR_CODE maps to AD_NO_FILL_ERROR and every other code to
                        // AD_RENDER_ERROR; a null error clears the flag but reports nothing.
                        if (mAdsListener != null && error != null) {
                            if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                                mAdsListener.onFailed(mAdsData, AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
                            }
                            Dorrivo.e(TAG, "onError: " + error.getErrorMessage());
                        }
                        // The ad that failed is destroyed; a later loadAdsPartner builds a fresh
                        // one.
                        if (ad != null) {
                            ad.destroy();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onError", exception);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onImpression();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onLoggingImpression", exception);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onRewarded();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onRewardedVideoCompleted", exception);
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onRewardedVideoClosed", exception);
                    }
                }
            };

            // The ad is assigned before loading starts, so onAdLoaded can check
            // mRewardedVideoAd.isAdLoaded.
            mRewardedVideoAd = new RewardedVideoAd(mAdsContext, mAdsData.placementId);
	    RewardedVideoAd.RewardedVideoAdLoadConfigBuilder rewardedVideoAdLoadConfigBuilder = mRewardedVideoAd.buildLoadAdConfig();
	    // A bid is attached only when present and non-empty; otherwise the config loads without
	    // one.
	    if (mAdsData.bid != null && mAdsData.bid.length() != 0) {
		rewardedVideoAdLoadConfigBuilder.withBid(mAdsData.bid);
	    }
	    rewardedVideoAdLoadConfigBuilder.withAdListener(mListener);
            // The config must carry the listener before build, or load results would not reach
            // this class.
            mRewardedVideoAd.loadAd(rewardedVideoAdLoadConfigBuilder.build());
            
        } catch (Exception exception) {
             Dorrivo.e(TAG, "loadAdsPartner", exception);
        }
    } 

    @Override
    public void pauseAdsPartner() {
        try {
            Dorrivo.d(TAG, "pauseAdsPartner");
        }  catch (Exception exception) {
             Dorrivo.e(TAG, "showAdsPartner", exception);
        }
    }

    @Override
    public void resumeAdsPartner() {
        try {
            Dorrivo.d(TAG, "resumeAdsPartner");
        }  catch (Exception exception) {
            Dorrivo.e(TAG, "resumeAdsPartner", exception);
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // The flag is cleared before showing; an ad the SDK does not report as loaded is
            // reported through onFailed with AD_RENDER_ERROR instead.
            mAdsIsLoaded = false;
            if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
                mRewardedVideoAd.show();
            } else if (mAdsListener != null) {
                mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
            }
        }  catch (Exception exception) {
             Dorrivo.e(TAG, "showAdsPartner", exception);
        }
    }

}
