/*
 * Wraps an Audience Network AdView in a view the partner banner framework can place. The
 * constructor stores size and config and builds a white root layout. loadAdsPartner creates the
 * AdView for the requested size, attaches a listener that forwards impression, click, load and
 * error events to the inherited mAdsListener, starts the load, and nests the AdView in the root
 * layout added to this view. Exceptions during loading are swallowed without any listener call.
 * destroyAdsPartner detaches the views and destroys the AdView.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.util.LayoutSizes;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class ZAdsFacebookGraphicBanner extends ZAdsPartnerBannerAbstract {

    // Constants values
    static final String TAG = ZAdsFacebookGraphicBanner.class.getSimpleName();

    private RelativeLayout mRootLayout = null;
    /**
     * Created in loadAdsPartner only for the medium rectangle and full page sizes. It is destroyed
     * and cleared by destroyAdsPartner.
     */
    private AdView mAdsFacebookBanner = null;
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Supplies the placement id for the AdView and an optional bid string that chooses how the ad
     * is loaded.
     */
    private GoogleAdConfig mAdsData = null;


    // Constructor
    public ZAdsFacebookGraphicBanner(Context context, ZAdsBannerSize adSize, int adsWidth, int adsHeight, GoogleAdConfig adsData) {
        super(context);
        // Any failure in this setup is swallowed and leaves the remaining fields null.
        try {

            // Init default values
            mAdsWidth = adsWidth;
            mAdsHeight = adsHeight;
            mAdsSize = adSize;
            mAdsData = adsData;
            mAdsData.adUnitId = adsData.adUnitId;

            // Init root layout
            mRootLayout = new RelativeLayout(context);
            mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL));
            mRootLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception ignore) {

        }
    }

    // Implement method ZAdsPartnerBannerAbstract
    @Override
    public final void loadAdsPartner() {
        try {

            // Both supported sizes build the same 250-high rectangle AdView, using
            // Dorrivo.SharedContext rather than the constructor's Context.
            if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                mAdsFacebookBanner = new AdView(Dorrivo.SharedContext, mAdsData.adUnitId, AdSize.RECTANGLE_HEIGHT_250);
            } else if (mAdsSize == ZAdsBannerSize.FULL_PAGE) {
                mAdsFacebookBanner = new AdView(Dorrivo.SharedContext, mAdsData.adUnitId, AdSize.RECTANGLE_HEIGHT_250);
            }

            // Size main
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL);
            // Positive width and height give an exact pixel box, such as 300x250. Otherwise this
            // view fills its parent, centered either way.
            if (mAdsWidth > 0 && mAdsHeight > 0)
                layoutParam = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.setLayoutParams(layoutParam);

            // Each callback guards itself with a try and ignores its own exceptions.
            AdListener mAdListener = new AdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onImpression();
                        }
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                            // A click is reported both as a click and as an interaction, in that
                            // order.
                            mAdsListener.onInteracted();
                        }
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                        }
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        if (mAdsListener != null && adError != null) {
                            // Error code 1001 maps to a no-fill failure; any other code, for
                            // example 2000, maps to a render failure. A null adError skips the
                            // listener entirely.
                            if (adError.getErrorCode() == 1001) {
                                mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            }
                        }
                        // The failed ad object is destroyed before logging.
                        if (ad != null) {
                            ad.destroy();
                        }
                        Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
                    } catch (Exception ignore) {
                    }
                }
            };

            // Init layer 1, layer 2
            RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.WRAP);
            adsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdsFacebookBanner.setLayoutParams(adsParams);
            // The listener is attached before either load call, so no event from this load is
            // missed.
            mAdsFacebookBanner.setAdListener(mAdListener);

            // Load an ad
            if (mAdsData.bid != null && mAdsData.bid.length() != 0)
                mAdsFacebookBanner.loadAdFromBid(mAdsData.bid);
            else
                mAdsFacebookBanner.loadAd();
            // The AdView is added as soon as loading starts, whatever the result turns out to be.
            mRootLayout.addView(mAdsFacebookBanner, adsParams);

            // Add
            this.addView(mRootLayout);
        } catch (Exception ignore) {
        }
    }

    /**
     * Pause and resume are no-ops for this partner.
     */
    @Override
    public final void pauseAdsPartner() {

    }

    @Override
    public final void resumeAdsPartner() {
    }

    @Override
    public final void destroyAdsPartner() {
        // Views are detached before the AdView is destroyed. References are then cleared so later
        // callbacks find no listener.
        try {

            // Clean
            this.removeAllViews();

            // Clean value
            if (mAdsFacebookBanner != null) {
                mAdsFacebookBanner.destroy();
                mAdsFacebookBanner = null;
            }
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ignore) {
        }
    }
}
