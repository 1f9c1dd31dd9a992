/*
 * Wraps an AdColony rewarded interstitial behind the partner-ad interface. loadAdsPartner splits
 * the placement id into an app id and a zone id, configures the SDK with the current activity,
 * registers a reward listener and requests an ad. The request's listener stores the filled ad and
 * forwards fill, no-fill, open, click and close events to the inherited mAdsListener, while
 * rewards reach it through the reward listener. isAdsPartnerLoaded and showAdsPartner read the
 * stored ad and its expiry, and destroyAdsPartner clears the data, listener and ad.
 */
package com.dorrivo.ads.partner.incentivized;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.model.AdsData;
import com.dorrivo.core.AdErrorType;

public class ZAdsColonyRewardedVideo  extends ZAdsPartnerInterstitialAbstract {
    static final String TAG = "ZAdsColonyRewardedVideo";
    
    /**
     * Supplies placementId and the optional latitude and longitude; set by the constructor and
     * nulled by destroyAdsPartner.
     */
    AdsData mAdsData = null;
    /**
     * Set only in onRequestFilled, so it stays null until the first fill arrives.
     */
    AdColonyInterstitial mRewardedVideoAd = null;

    /**
     * Both listeners are created in loadAdsPartner; the reward listener is registered through the
     * static AdColony.setRewardListener rather than on a single ad.
     */
    private AdColonyRewardListener mRewardListener = null;
    private AdColonyInterstitialListener mAdListener = null;


    /**
     * Only stores the context and data; no SDK call happens until loadAdsPartner.
     */
    public ZAdsColonyRewardedVideo(Context context, AdsData adsData) {
        try {
            mAdsContext = context;
            mAdsData = adsData;
        } catch (Exception exception) {
            Dorrivo.e(TAG, "ZAdsColonyRewardedVideo", exception);
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            // The listener is cleared before the ad is destroyed, so any callback arriving
            // afterwards finds mAdsListener null and forwards nothing.
            mAdsData = null;
            mAdsListener = null;
            mAdsIsLoaded = false;

            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        } catch (Exception exception) {
            Dorrivo.e(TAG, "destroyAdsPartner", exception);
        }
    }

    @Override
    public boolean isAdsPartnerLoaded() {
        try {
            // While an ad is held, the flag is recomputed from its expiry, so an expired fill
            // reports false; with no ad the stored flag is returned unchanged.
            if (mRewardedVideoAd != null) {
                mAdsIsLoaded = !mRewardedVideoAd.isExpired();
            }
        } catch (Exception exception) {
            Dorrivo.e(TAG, "isAdsPartnerLoaded", exception);
        }
        return mAdsIsLoaded;
    }

    @Override
    public void loadAdsPartner() {
        try {
            // A null, empty or whitespace-only placement id fails with AD_RENDER_ERROR before the
            // SDK is touched.
            if (mAdsData.placementId == null || mAdsData.placementId.trim().length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }
            // The placement id holds the app id and the zone id, separated by '/'
            String[] adColonyIDs = mAdsData.placementId.split("/");
            // Exactly two parts are required: "appA/zoneB" gives ["appA", "zoneB"], while "a/b/c"
            // (three parts), "appA" (one part) and "appA/" (trailing empty part dropped, one left)
            // all fail with AD_RENDER_ERROR.
            if (adColonyIDs == null || adColonyIDs.length != 2) {
                 if (mAdsListener != null) {
                     mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
                 }
                 return;
            }
            // The SDK is configured on every load, using the activity from ActivityHolder, the app
            // id and the zone id.
            Activity activity = ActivityHolder.getActivity();
            AdColonyAppOptions appOptions =  new AdColonyAppOptions();
            appOptions.setRequestedAdOrientation(0);
            AdColony.configure(activity, appOptions, adColonyIDs[0], adColonyIDs[1]);
            
            // The reward object is not inspected; every onReward callback becomes onRewarded.
            mRewardListener = new AdColonyRewardListener()  {
                @Override
                public void onReward(AdColonyReward reward) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onRewarded();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onReward", exception);
                    }
                }
            };

            mAdListener = new AdColonyInterstitialListener() {

                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    try {
                        // The ad is stored before onLoaded fires, so a listener that calls
                        // showAdsPartner from onLoaded finds it.
                        mAdsIsLoaded = true;
                        mRewardedVideoAd = ad;
                        if (mAdsListener != null && mRewardedVideoAd != null) {
                            mAdsListener.onLoaded(mAdsData);
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onAdLoaded", exception);
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    // A no-fill is reported as AD_RENDER_ERROR and the zone id is logged;
                    // exceptions here are swallowed without logging.
                    super.onRequestNotFilled(zone);
                    try {
                        mAdsIsLoaded = false;
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
                        }
                        Dorrivo.e(TAG, "onError: onRequestNotFilled ZoneId: " + zone.getZoneID());
                    } catch (Exception exception) {
                    }
                }
            
                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    // Opening the ad is what counts as the impression.
                    super.onOpened(ad);
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onImpression();
                        }
                    } catch (Exception exception) {
                    }
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    super.onClicked(ad);
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onAdClicked", exception);
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    super.onClosed(ad);
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception exception) {
                        Dorrivo.e(TAG, "onClosed", exception);
                    }
                }
            };

            AdColony.setRewardListener(mRewardListener);

            // Both the confirmation and the results dialog are turned off for this request.
            AdColonyAdOptions adOptions = new AdColonyAdOptions();
            adOptions.enableConfirmationDialog(false);
            adOptions.enableResultsDialog(false);
            

            AdColonyUserMetadata userMetadata = new AdColonyUserMetadata();
            // Location is sent only when both coordinates are nonzero: latitude 0.0 with longitude
            // 10.0 sends none, and so does a null mAdsData.
            if (mAdsData != null && mAdsData.latitude != 0.0 && mAdsData.longitude != 0.0) {
                Location loc = new Location("vi");
                loc.setLatitude(mAdsData.latitude);
                loc.setLongitude(mAdsData.longitude);
                userMetadata.setUserLocation(loc);
            }
            adOptions.setUserMetadata(userMetadata);
            // The request uses the zone id; its outcome arrives asynchronously in mAdListener.
            AdColony.requestInterstitial(adColonyIDs[1], mAdListener, adOptions);
                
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
            // The flag is cleared before showing; a missing or expired ad is reported through
            // onFailed with AD_RENDER_ERROR instead of being shown.
            mAdsIsLoaded = false;
            if (mRewardedVideoAd != null && !mRewardedVideoAd.isExpired()) {
                mRewardedVideoAd.show();
            } else if (mAdsListener != null) {
                mAdsListener.onFailed(mAdsData, AdErrorType.AD_RENDER_ERROR);
            }
        }  catch (Exception exception) {
             Dorrivo.e(TAG, "showAdsPartner", exception);
        }
    }

}
