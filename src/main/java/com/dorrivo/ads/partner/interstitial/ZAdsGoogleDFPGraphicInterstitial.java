/*
 * Loads and shows a Google Ad Manager interstitial for the partner interstitial base class. The
 * constructor keeps the config, the sound preference, a content URL and a targeting bundle.
 * loadAdsPartner mutes the SDK when sound is off, builds a request with optional location, content
 * URL and keywords, and installs a listener that maps SDK events to mAdsListener and sets
 * mAdsIsLoaded. showAdsPartner shows the ad only after the SDK reports it loaded, and then reports
 * the impression itself. destroyAdsPartner drops the reference and clears the loaded flag, so
 * loadAdsPartner must be called again before the next show.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.core.AdErrorType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public final class ZAdsGoogleDFPGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {
  static final String TAG = ZAdsGoogleDFPGraphicInterstitial.class.getSimpleName();

  private String mAdsContentUrl = null;
  private Bundle mAdsTargeting = null;
  /**
   * The default is true, so the SDK stays unmuted unless the constructor is given false.
   */
  private boolean mAdsSoundOn = true;
  GoogleAdConfig mAdsData = null;

  private PublisherInterstitialAd mAdsInterstitial = null;

  public ZAdsGoogleDFPGraphicInterstitial(Context context, boolean soundOn,
                                          GoogleAdConfig adsData, String contentUrl, Bundle targeting) {
    try {
      this.mAdsContext = context;
      this.mAdsData = adsData;

      mAdsSoundOn = soundOn;
      mAdsContentUrl = contentUrl;
      mAdsTargeting = targeting;
    } catch (Exception e) {

    }
  }

  @Override
  public final void loadAdsPartner() {
    try {
      try {
        // MobileAds muting applies to the whole app, not just this ad. If this step fails, the
        // error is logged and loading still continues.
        if (!mAdsSoundOn) {
          MobileAds.initialize(mAdsContext);
          MobileAds.setAppMuted(true);
        }
      } catch (Exception e) {
        Dorrivo.e(TAG, "loadAdsPartner", e);
      }

      mAdsInterstitial = new PublisherInterstitialAd(mAdsContext);
      mAdsInterstitial.setAdUnitId(mAdsData.c);
      AdListener listener = new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          if (mAdsListener != null) {
            mAdsListener.onClosed();
          }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);

          try {
            if (mAdsListener != null) {
              // Only ERROR_CODE_NO_FILL maps to AD_NO_FILL_ERROR; every other SDK error code is
              // reported as AD_RENDER_ERROR.
              if (AdRequest.ERROR_CODE_NO_FILL == errorCode) {
                mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
              } else {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
              }
            }

            Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.c);
          } catch (Exception e) {

          }
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();

          try {
            mAdsIsLoaded = true;

            if (mAdsListener != null) {
              mAdsListener.onLoaded();
            }
          } catch (Exception e) {

          }
        }

        // The click is reported when the ad takes the user out of the app; no other callback here
        // calls onClicked.
        @Override
        public void onAdLeftApplication() {
          super.onAdLeftApplication();

          try {
            if (mAdsListener != null) {
              mAdsListener.onClicked();
            }
          } catch (Exception e) {

          }
        }
      };

      mAdsInterstitial.setAdListener(listener);
      PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

      // A location is sent only when both r and s are non-zero. For example, r=0 with s=10 sends
      // no location, so points on the equator or prime meridian are dropped.
      if (mAdsData != null && mAdsData.r != 0 && mAdsData.s != 0) {
        Location sampleLoc1 = new Location("vi");
        sampleLoc1.setLatitude(mAdsData.r);
        sampleLoc1.setLongitude(mAdsData.s);
        builder.setLocation(sampleLoc1);
      }

      // A failure while adding the content URL or keywords is swallowed, and the request still
      // goes out with whatever was added before the failure.
      try {
        if (mAdsContentUrl != null) {
          builder.setContentUrl(mAdsContentUrl);
        }

        // Each string entry becomes one keyword of the form "key: value", so key genre with value
        // news gives "genre: news". Values that are null or not strings come back null from
        // getString and are skipped.
        if (mAdsTargeting != null) {
          for (String key : mAdsTargeting.keySet()) {
            String value = mAdsTargeting.getString(key);
            if (value != null) {
              builder.addKeyword(key + ": " + value);
            }
          }
        }
      } catch (Exception e) {}

      PublisherAdRequest adRequest = builder.build();
      mAdsInterstitial.loadAd(adRequest);
    } catch (Exception e) {
      // Any failure while building or starting the request is reported as AD_RENDER_ERROR, so the
      // caller still gets a failure callback.
      Dorrivo.e(TAG, "loadAdsPartner", e);
      if (mAdsListener != null) {
        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
      }
    }
  }

  @Override
  public final void showAdsPartner() {
    try {
      // The isLoaded check means a call made before loading completes shows nothing and reports no
      // impression.
      if (mAdsInterstitial != null && mAdsInterstitial.isLoaded()) {
        mAdsInterstitial.show();

        // onImpression fires right after show() is called, without waiting for a display callback.
        if (mAdsListener != null) {
          mAdsListener.onImpression();
        }
      }
    } catch (Exception e) {

    }
  }

  @Override
  public final void pauseAdsPartner() {

  }

  @Override
  public final void resumeAdsPartner() {

  }

  @Override
  public final void destroyAdsPartner() {
    try {
      // Only the reference is dropped and the flag cleared, so the next showAdsPartner does
      // nothing until loadAdsPartner creates a new ad.
      mAdsInterstitial = null;
      mAdsIsLoaded = false;
    } catch (Exception e) {

    }
  }

}
