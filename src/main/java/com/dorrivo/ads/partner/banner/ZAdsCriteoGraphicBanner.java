/*
 * Wraps a Criteo banner in a view the partner banner framework can place. The constructor records
 * size and config and builds a white, full-size root layout; loadAdsPartner then builds the Criteo
 * banner, wires its callbacks to the inherited mAdsListener, and nests the banner inside that root
 * layout before adding it to this view. Loading needs a current Activity from ActivityHolder. A
 * displayed ad is reported as loaded plus impression, and no-ad or filtered results become a
 * no-fill failure. A failed request, or any exception while loading, becomes a render failure.
 * Pause and resume only log, and destroyAdsPartner just drops references.
 */
package com.dorrivo.ads.partner.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.util.LayoutSizes;
import com.criteo.Criteo;
import com.criteo.Criteo.ADType;
import com.criteo.Criteo.OnCriteoAdListener;
import com.criteo.view.CriteoBannerAd;

@SuppressWarnings("WeakerAccess")
public final class ZAdsCriteoGraphicBanner extends ZAdsPartnerBannerAbstract {

    // Constant values
    static final String TAG = ZAdsCriteoGraphicBanner.class.getSimpleName();

    /**
     * Created in the constructor and filled during loading. If construction failed it stays null,
     * the addView in loadAdsPartner throws, and the outer catch reports a render error.
     */
    private RelativeLayout mRootLayout = null;
    private CriteoBannerAd mAdBanner = null;
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Config whose adUnitId is parsed into the Criteo ad type at load time and is also quoted in
     * failure log lines.
     */
    GoogleAdConfig mAdsData = null;

    // Constructor
    @SuppressWarnings("WeakerAccess")
    public ZAdsCriteoGraphicBanner(Context context, ZAdsBannerSize adSize, int adsWidth, int adsHeight, GoogleAdConfig adsData) {
        // The super call sits outside the try, so only the field and layout setup below is
        // guarded. A swallowed failure leaves any later fields at their null defaults.
        super(context);
        try {

            // Init default values
            mAdsWidth = adsWidth;
            mAdsHeight = adsHeight;
            mAdsSize = adSize;
            mAdsData = adsData;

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

            // The Criteo view and its initialization use this Activity rather than the Context
            // given to the constructor.
            Activity mActivity = ActivityHolder.getActivity();
            try {
                // Initialization runs before the null check and its exceptions are ignored. That
                // way a failing Criteo setup never prevents the Activity check below from
                // reporting.
                Criteo.initialize(mActivity);
            } catch (Exception e) {

            }
            // With no Activity the load ends here with a render error, and nothing is added to the
            // view tree.
            if (mActivity == null) {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }

            // Size main
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL);
            // Exact pixel size is used only when both sides are positive. For example, 320 by 50
            // gives a 320x50 box, while 0 by 50 falls back to filling the parent.
            if (mAdsWidth > 0 && mAdsHeight > 0)
                layoutParam = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(layoutParam);

            // Init layer 1, layer 2
            mAdBanner = new CriteoBannerAd(mActivity);

            // Each callback has its own try, so an exception inside it is logged rather than
            // thrown back into Criteo code. Request, fetch and close events are only logged.
            OnCriteoAdListener listener =
                    new OnCriteoAdListener() {
                        @Override
                        public void onAdRequest(ADType type) {
                            try {
                                Dorrivo.d(TAG, "onAdRequest");
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdRequest", ex);
                            }
                        }
                        @Override
                        public void onAdFetched(ADType type) {
                            try {
                                Dorrivo.d(TAG, "onAdFetched");
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdFetched", ex);
                            }
                        }

                        @Override
                        public void onAdDisplayNoAd(ADType type) {
                            try {
                                // No ad to display is treated as no-fill, not as a render problem.
                                if (mAdsListener != null) {
                                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                                }
                                Dorrivo.e(TAG, "Load ad error with ad unit "+ mAdsData.adUnitId );
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdDisplayNoAd", ex);
                            }
                        }

                        @Override
                        public void onAdDisplayed(ADType type) {
                            try {
                                // A displayed ad counts as both loaded and an impression, reported
                                // in that order within the same callback.
                                if (mAdsListener != null) {
                                    mAdsListener.onLoaded();
                                    mAdsListener.onImpression();
                                }
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdDisplayNoAd", ex);
                            }
                        }

                        @Override
                        public void onAdClicked(ADType type) {
                            try {
                                if (mAdsListener != null) {
                                    mAdsListener.onClicked();
                                }
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdClicked", ex);
                            }
                        }
                        @Override
                        public void onAdRequestFailed(ADType type) {
                            try {
                                // A failed request is reported as a render error, in contrast to
                                // the no-fill used for no-ad and filtered results.
                                if (mAdsListener != null) {
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                }
                                Dorrivo.e(TAG, "Load ad error with ad unit "+ mAdsData.adUnitId );
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdRequestFailed", ex);
                            }
                        }

                        @Override
                        public void onAdRequestFiltered(ADType type) {
                            try {
                                // Filtered requests are also reported to the listener as no-fill.
                                if (mAdsListener != null) {
                                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                                }
                                Dorrivo.d(TAG, "onAdRequestFiltered");
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdRequestFiltered", ex);
                            }
                        }

                        @Override
                        public void onAdClosed(ADType type) {
                            try {
                                Dorrivo.d(TAG, "onAdClosed");
                            } catch (Exception ex) {
                                Dorrivo.e(TAG, "onAdClosed", ex);
                            }
                        }
                    };
            // The ad unit id must hold a decimal integer, which is passed to Criteo as the ad
            // type. A non-numeric id throws here, and the outer catch ends the load with no view
            // added and reports a render error to the listener.
            int Andadtype = Integer.parseInt(mAdsData.adUnitId);
            // The listener is handed over at initialization, before requestAd, so events from this
            // request reach the callbacks defined above.
            mAdBanner.OnCriteoAdInitialization(mActivity, Andadtype, listener);
            mAdBanner.requestAd();
            mAdBanner.displayAd();
            // The banner spans the root's width, takes its own content height, and is centered.
            RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.WRAP);
            adsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdBanner.setLayoutParams(adsParams);
            // The banner goes into the root layout, and only then is the root attached to this
            // view. An exception before this point leaves nothing attached.
            mRootLayout.addView(mAdBanner, adsParams);

            // Add
            this.addView(mRootLayout);
        } catch (Exception ignore) {
            // Any exception in the load, including a non-numeric ad unit id, ends here and is
            // reported as a render error if a listener is set.
            if (mAdsListener != null)
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
        }
    }

    @Override
    public final void pauseAdsPartner() {
        try {
            // Pausing and resuming do nothing to the Criteo banner; they only log.
            Dorrivo.d(TAG, "pauseAdsPartner");
        } catch (Exception ignore) {
            Dorrivo.d(TAG, "pauseAdsPartner", ignore);
        }
    }

    @Override
    public final void resumeAdsPartner() {
        try {
            Dorrivo.d(TAG, "resumeAdsPartner");
        } catch (Exception ignore) {
            Dorrivo.d(TAG, "resumeAdsPartner", ignore);
        }
    }

    @Override
    public final void destroyAdsPartner() {
        // Only references are cleared; views added during loading stay attached. With mAdsListener
        // null, later Criteo callbacks no longer reach a caller.
        try {

            // Clean value
            mAdBanner = null;
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ignore) {
        }
    }
}
