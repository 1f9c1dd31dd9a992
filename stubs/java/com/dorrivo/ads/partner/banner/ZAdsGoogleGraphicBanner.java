/* Stand-in, written for the build, for ZAdsGoogleGraphicBanner of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.util.LayoutSizes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob graphic banner: an AdView of the config's unit, a medium rectangle for the medium and
 * full-page sizes and a smart banner otherwise, with the place, content url and targeting
 * keywords of the request. Its callbacks are mapped onto mAdsListener like the DFP banner's.
 */
public class ZAdsGoogleGraphicBanner extends ZAdsPartnerBannerAbstract {
    static final String TAG = ZAdsGoogleGraphicBanner.class.getSimpleName();

    private final ZAdsBannerSize mAdsSize;
    private final boolean mAdsSoundOn;
    private GoogleAdConfig mAdsData;
    private final String mAdsContentUrl;
    private final Bundle mAdsTargeting;
    private AdView mAdBanner = null;

    public ZAdsGoogleGraphicBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, boolean soundOn,
                                   GoogleAdConfig partnerInfo, String adsContentUrl, Bundle adsTargeting) {
        super(context);
        mAdsSize = adsSize;
        mAdsWidth = adsWidth;
        mAdsHeight = adsHeight;
        mAdsSoundOn = soundOn;
        mAdsData = partnerInfo;
        mAdsContentUrl = adsContentUrl;
        mAdsTargeting = adsTargeting;
    }

    @Override
    public void loadAdsPartner() {
        try {
            if (!mAdsSoundOn) {
                MobileAds.initialize(mAdsContext);
                MobileAds.setAppMuted(true);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                params = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(params);

            mAdBanner = new AdView(getContext());
            mAdBanner.setAdSize(mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE || mAdsSize == ZAdsBannerSize.FULL_PAGE
                    ? AdSize.MEDIUM_RECTANGLE : AdSize.SMART_BANNER);
            mAdBanner.setAdUnitId(mAdsData.adUnitId);
            mAdBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mAdsListener != null) {
                        mAdsListener.onLoaded();
                        mAdsListener.onImpression();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(errorCode == AdRequest.ERROR_CODE_NO_FILL
                                ? AdErrorType.AD_NO_FILL_ERROR : AdErrorType.AD_RENDER_ERROR);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    if (mAdsListener != null) {
                        mAdsListener.onClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (mAdsListener != null) {
                        mAdsListener.onClosed();
                    }
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            if (mAdsData.latitude != 0 && mAdsData.longitude != 0) {
                Location location = new Location("vi");
                location.setLatitude(mAdsData.latitude);
                location.setLongitude(mAdsData.longitude);
                builder.setLocation(location);
            }
            if (mAdsContentUrl != null && mAdsContentUrl.length() != 0) {
                builder.setContentUrl(mAdsContentUrl);
            }
            if (mAdsTargeting != null) {
                for (String key : mAdsTargeting.keySet()) {
                    builder.addKeyword(key + "=" + mAdsTargeting.get(key));
                }
            }
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mAdBanner, bannerParams);
            mAdBanner.loadAd(builder.build());
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    @Override
    public void pauseAdsPartner() {
        if (mAdBanner != null) {
            mAdBanner.pause();
        }
    }

    @Override
    public void resumeAdsPartner() {
        if (mAdBanner != null) {
            mAdBanner.resume();
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            removeAllViews();
            if (mAdBanner != null) {
                mAdBanner.destroy();
                mAdBanner = null;
            }
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }
}
