/*
 * Adapts an InMobi interstitial ad to the partner-ad lifecycle of its base class. loadAdsPartner
 * splits the ad key into an app id and a numeric placement id, initialises the SDK, sets a
 * location if both coordinates are present, then builds and loads an InMobiInterstitial. The ad's
 * listener forwards load, close, click and reward events to the inherited mAdsListener and keeps
 * the inherited mAdsIsLoaded flag. isAdsPartnerLoaded refreshes that flag from the SDK, and
 * showAdsPartner reads it, so loadAdsPartner has to run before showing. destroyAdsPartner clears
 * the data, listener, flag and ad reference.
 */
package com.dorrivo.ads.partner.incentivized;

import android.content.Context;
import android.location.Location;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.template.AdRequestData;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class ZAdsInMobiRewardedVideo extends ZAdsPartnerInterstitialAbstract {
    static final String TAG = "ZAdsInMobiRewardedVideo";

    private AdRequestData mAdsData = null;
    /**
     * Null until loadAdsPartner gets past key and placement checks, and null again after
     * destroyAdsPartner; both isAdsPartnerLoaded and showAdsPartner test it before use.
     */
    InMobiInterstitial mRewardedVideoAd = null;

    /**
     * Replaced with a new anonymous listener on every load and handed to the new
     * InMobiInterstitial.
     */
    private InMobiInterstitial.InterstitialAdListener2 mListener = null;

    public ZAdsInMobiRewardedVideo(Context context, AdRequestData adsData) {
        try {
            mAdsContext = context;
            mAdsData = adsData;
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsInMobiRewardedVideo", e);
        }
    }

    @Override
    public boolean isAdsPartnerLoaded() {
        try {
            // With no ad object the stored flag is returned unchanged, which is false after
            // destroyAdsPartner.
            if (mRewardedVideoAd != null) {
                mAdsIsLoaded = mRewardedVideoAd.isReady();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "isAdsPartnerLoaded", e);
        }
        return mAdsIsLoaded;
    }

    @Override
    public void loadAdsPartner() {
        try {
            // A null data object, a null key or an empty key all go to the else branch and report
            // AD_RENDER_ERROR.
            if (mAdsData != null && mAdsData.adsKey != null && mAdsData.adsKey.length() != 0) {
                // expected format: "<appId>/<placementId>"
                String[] adsAppID = mAdsData.adsKey.split("/");
                // The key is split on "/": "app/123" gives two parts and passes, while "app" or
                // "a/b/c" is rejected; because split drops trailing empty strings, "app/" gives
                // one part and is also rejected.
                if (adsAppID == null || adsAppID.length != 2) {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    }
                    return;
                }

                String appId = adsAppID[0];
                String zoneId = adsAppID[1];
                // The SDK is initialised with the shared context before the placement id is
                // checked, so init still runs when the id later fails to parse.
                InMobiSdk.init(Dorrivo.SharedContext, appId);

                // Both coordinates must be non-zero; a latitude or longitude of exactly 0 sends no
                // location.
                if (mAdsData != null && mAdsData.latitude != 0 && mAdsData.longitude != 0) {
                    Location location = new Location("vi");
                    location.setLatitude(mAdsData.latitude);
                    location.setLongitude(mAdsData.longitude);
                    InMobiSdk.setLocation(location);
                }

                long adsID = -1;
                try {
                    // Long.valueOf throws for text that is not a whole number, which is reported
                    // as AD_RENDER_ERROR. A key ending in "/-1" parses but is rejected by the
                    // check below.
                    adsID = Long.valueOf(zoneId);
                } catch (Exception e) {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    }
                    return;
                }
                if (adsID == -1) {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    }
                    return;
                }

                mListener = new InMobiInterstitial.InterstitialAdListener2() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                        try {
                            // The flag is set before the readiness check, but onLoaded fires only
                            // when the SDK also reports the ad ready.
                            mAdsIsLoaded = true;
                            if (mAdsListener != null) {
                                if (mRewardedVideoAd != null && mRewardedVideoAd.isReady()) {
                                    mAdsListener.onLoaded();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        try {
                            mAdsIsLoaded = false;
                            // Only NO_FILL maps to AD_NO_FILL_ERROR; every other status code is
                            // reported as a render error, and the SDK message is logged
                            // afterwards.
                            if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                                mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            }
                            Dorrivo.e(TAG, inMobiAdRequestStatus.getMessage());
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onError", e);
                        }
                    }

                    // The display, receive, will-display and display-failed callbacks are not
                    // forwarded to mAdsListener.
                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        try {
                            if (mAdsListener != null) {
                                mAdsListener.onClosed();
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onAdDismissed", e);
                        }
                    }

                    @Override
                    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        try {
                            if (mAdsListener != null) {
                                mAdsListener.onClicked();
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onAdClicked", e);
                        }
                    }

                    @Override
                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        try {
                            if (mAdsListener != null) {
                                mAdsListener.onRewarded();
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onAdRewardActionCompleted", e);
                        }
                    }
                };

                // The ad is built with the constructor's context, while the SDK was initialised
                // with Dorrivo.SharedContext; the load result arrives through mListener's
                // onAdLoadSucceeded or onAdLoadFailed.
                mRewardedVideoAd = new InMobiInterstitial(mAdsContext, adsID, mListener);
                mRewardedVideoAd.load();
            } else {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // This reads the stored flag, not isReady, so calling isAdsPartnerLoaded first brings
            // it up to date.
            if (mRewardedVideoAd != null && mAdsIsLoaded) {
                mRewardedVideoAd.show();
            } else {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "showAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {
        try {
            Dorrivo.d(TAG, "pauseAdsPartner");
        } catch (Exception e) {
            Dorrivo.e(TAG, "showAdsPartner", e);
        }
    }

    @Override
    public void resumeAdsPartner() {
        try {
            Dorrivo.d(TAG, "resumeAdsPartner");
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsPartner", e);
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            // With data and listener both null, a later loadAdsPartner takes the else branch and
            // reports nothing, since there is no listener to call.
            mAdsData = null;
            mAdsListener = null;
            mAdsIsLoaded = false;

            mRewardedVideoAd = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }

}
