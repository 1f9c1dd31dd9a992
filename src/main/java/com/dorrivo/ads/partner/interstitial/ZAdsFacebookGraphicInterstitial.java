/*
 * Wraps an Audience Network interstitial for the partner interstitial base class. The constructor
 * stores the context and config. loadAdsPartner creates the SDK ad, attaches a listener that turns
 * SDK callbacks into mAdsListener calls and sets mAdsIsLoaded, and then starts the request.
 * showAdsPartner displays the ad, and destroyAdsPartner releases it. loadAdsPartner has to run
 * first, since showing does nothing while mAdsInterstitial is null, and exceptions are caught and
 * dropped throughout.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.core.AdErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class ZAdsFacebookGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {
  static final String TAG = ZAdsFacebookGraphicInterstitial.class.getSimpleName();

  private GoogleAdConfig mAdsData = null;

  private InterstitialAd mAdsInterstitial = null;

  public ZAdsFacebookGraphicInterstitial(Context context, GoogleAdConfig data) {
    try {
      this.mAdsContext = context;
      this.mAdsData = data;
    } catch (Exception e) {

    }
  }

  @Override
  public final void loadAdsPartner() {
    try {
      // mAdsData.c is passed to the SDK as the placement id for this ad object.
      mAdsInterstitial = new InterstitialAd(mAdsContext, mAdsData.c);
      InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
          try {
            // The no-fill code maps to AD_NO_FILL_ERROR and every other code to AD_RENDER_ERROR,
            // so callers only ever see these two types from this partner.
            if (mAdsListener != null && adError != null) {
              // 1001 is the Audience Network "no fill" error code
              if (adError.getErrorCode() == 1001) {
                mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
              } else {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
              }
            }

            // The ad that failed is destroyed as soon as the error is reported.
            if (ad != null) {
              ad.destroy();
            }

            Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
          } catch (Exception e) {

          }
        }

        @Override
        public void onAdLoaded(Ad ad) {
          try {
            // The flag is set before onLoaded, so any check of mAdsIsLoaded made from that
            // callback already finds it true.
            mAdsIsLoaded = true;
            if (mAdsListener != null) {
              mAdsListener.onLoaded();
            }
          } catch (Exception e) {

          }
        }

        @Override
        public void onAdClicked(Ad ad) {
          try {
            if (mAdsListener != null) {
              mAdsListener.onClicked();
            }
          } catch (Exception e) {

          }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
          try {
            // Impressions are reported from the SDK's impression-logging callback rather than from
            // display.
            if (mAdsListener != null) {
              mAdsListener.onImpression();
            }
          } catch (Exception e) {

          }
        }

        // No listener call is made when the ad is displayed; impression reporting comes only from
        // onLoggingImpression.
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
          try {
            if (mAdsListener != null) {
              mAdsListener.onClosed();
            }
          } catch (Exception e) {

          }
        }
      };

      mAdsInterstitial.setAdListener(listener);

      // A non-empty bid payload in mAdsData.j loads through loadAdFromBid; a null or empty value
      // falls back to a plain loadAd request.
      if (mAdsData.j != null && mAdsData.j.length() != 0) {
        mAdsInterstitial.loadAdFromBid(mAdsData.j);
      } else {
        mAdsInterstitial.loadAd();
      }
    } catch (Exception e) {

    }
  }

  @Override
  public final void showAdsPartner() {
    try {
      // mAdsIsLoaded is not checked here, so calling this before loading finishes leaves the
      // outcome to the SDK.
      if (mAdsInterstitial != null)
        mAdsInterstitial.show();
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
      if (mAdsInterstitial != null) {
        mAdsInterstitial.destroy();
        // Clearing the reference turns a later showAdsPartner into a no-op until loadAdsPartner
        // runs again.
        mAdsInterstitial = null;
      }

      mAdsIsLoaded = false;
    } catch (Exception e) {

    }
  }

}
