/*
 * Wraps a Google Ad Manager PublisherAdView in a white RelativeLayout that becomes this view's
 * child. It picks the ad size from the banner size enum, the config's ad format and the given
 * pixel dimensions. The constructor only stores settings and builds the root layout.
 * loadAdsPartner must run next: it creates the ad view, attaches callbacks that forward load,
 * failure, click and close events to mAdsListener, builds a request with optional location,
 * content URL and keywords, and starts loading. A failed medium rectangle makes
 * loadLargeRectangleAds replace the ad view with a fixed-size one and repeat the request, while
 * pause, resume and destroy act on whichever ad view is current.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.util.CommonUtils;
import com.dorrivo.util.LayoutSizes;
import com.dorrivo.util.ReflectionUtils;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

public final class ZAdsGoogleDFPGraphicBanner extends ZAdsPartnerBannerAbstract {

    /**
     * Tag passed to Dorrivo.e for every log line written by this class.
     */
    final static String TAG = ZAdsGoogleDFPGraphicBanner.class.getSimpleName();

    /**
     * Sent as the request's content URL only when non-null and non-empty.
     */
    private String mAdsContentUrl = null;
    /**
     * Each entry whose value is a String becomes a "key=value" keyword, and other value types read
     * back as null through getString and are skipped.
     */
    private Bundle mAdsTargeting = null;
    /**
     * When false, loadAdsPartner mutes Mobile Ads audio for the whole app; when true the mute
     * state is left as it is.
     */
    private boolean mAdsSoundOn = true;

    /**
     * Holds the ad view and is added to this view once per load; the fallback clears and refills
     * it so only one ad view is shown.
     */
    private RelativeLayout mRootLayout = null;
    /**
     * Current ad view: replaced by the fallback and set to null by destroyAdsPartner.
     */
    private PublisherAdView mAdBanner = null;

    /**
     * Selects the sizing branch in loadAdsPartner; a value matching none of the four handled sizes
     * skips the size step entirely.
     */
    ZAdsBannerSize mAdsSize = null;
    /**
     * Supplies ad unit id, format, custom sizes and coordinates, and is set to null in
     * destroyAdsPartner.
     */
    GoogleAdConfig mAdsData = null;

    /**
     * Width and height are pixels stored in base-class fields and converted with pxToDp at load
     * time; an exception here is swallowed, leaving later fields unset.
     */
    public ZAdsGoogleDFPGraphicBanner(Context context, ZAdsBannerSize adsSize, int mAdsWidth,
                                      int mAdsHeight, boolean soundOn,
                                      GoogleAdConfig partnerInfo, String adsContentUrl, Bundle adsTargeting) {
        super(context);
        try {
            this.mAdsWidth = mAdsWidth;
            this.mAdsHeight = mAdsHeight;
            this.mAdsSoundOn = soundOn;

            this.mAdsSize = adsSize;
            this.mAdsData = partnerInfo;
            this.mAdsContentUrl = adsContentUrl;
            this.mAdsTargeting = adsTargeting;

            this.mRootLayout = new RelativeLayout(context);
            this.mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            this.mRootLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
        }
    }

    /**
     * Sets this view's layout, configures the ad view's size, unit and listener, builds the
     * request, then loads and attaches the ad; any exception stops the load silently.
     */
    @Override
    public final void loadAdsPartner() {
        try {
            // Muting is applied before the ad view is created and only when sound is off;
            // initialize runs first in the same step.
            if (!mAdsSoundOn) {
                MobileAds.initialize(mAdsContext);
                MobileAds.setAppMuted(true);
            }
        } catch (Exception e) {
            // A failed mute is logged and loading continues, but if logging itself throws the
            // whole load is abandoned.
            try {
                Dorrivo.e(TAG, "loadAdsPartner", e);
            } catch (Exception ex) {
                return;
            }
        }

        try {
            RelativeLayout.LayoutParams adBannerParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // A fixed pixel size is used only when both dimensions are positive, otherwise this
            // view fills its parent; both cases are centered.
            if (this.mAdsWidth > 0 && this.mAdsHeight > 0) {
                adBannerParams = new RelativeLayout.LayoutParams(this.mAdsWidth, this.mAdsHeight);
            }
            adBannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.setLayoutParams(adBannerParams);

            this.mAdBanner = new PublisherAdView(getContext());

            AdSize DFP_INLINE_ADAPTIVE_SIZE_SMALL = AdSize.SMART_BANNER;
            // Converted size truncated and reduced by one; a conversion result of 320.5 gives 320
            // and then 319, and a zero size gives -1, which fails the positive checks below.
            int WIDTH = (int) CommonUtils.pxToDp(this.getContext(), mAdsWidth) - 1;
            int HEIGHT = (int) CommonUtils.pxToDp(this.getContext(), mAdsHeight) - 1;

            // The two ratio rectangles accept only the native format: native uses the exact
            // converted size when positive, else SMART_BANNER, and any other format reports
            // AD_RENDER_ERROR and returns before the view is attached.
            if (mAdsSize == ZAdsBannerSize.R31_RECTANGLE || mAdsSize == ZAdsBannerSize.R169_RECTANGLE) {
                if (this.mAdsData.adFormat != null && this.mAdsData.adFormat.equals("native")) {
                    if (WIDTH > 0 && HEIGHT > 0) {
                        DFP_INLINE_ADAPTIVE_SIZE_SMALL = new AdSize(WIDTH, HEIGHT);
                    }
                } else {
                    if (this.mAdsListener != null) {
                        this.mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    }
                    return;
                }
                this.mAdBanner.setAdSizes(DFP_INLINE_ADAPTIVE_SIZE_SMALL);
            } else if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                if (this.mAdsData.adFormat != null && this.mAdsData.adFormat.equals("native")) {
                    AdSize DFP_INLINE_ADAPTIVE_SIZE_MEDIUM = AdSize.MEDIUM_RECTANGLE;
                    if (WIDTH > 0 && HEIGHT > 0) {
                        DFP_INLINE_ADAPTIVE_SIZE_MEDIUM = new AdSize(WIDTH, HEIGHT);
                    }
                    this.mAdBanner.setAdSizes(DFP_INLINE_ADAPTIVE_SIZE_MEDIUM);
                } else {
                    AdSize[] buildResult = this.buildDfpAdSize(mAdsData.customSizes);
                    if (buildResult != null && buildResult.length != 0) {
                        this.mAdBanner.setAdSizes(buildResult);
                    } else {
                        this.mAdBanner.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                    }
                }
            } else if (mAdsSize == ZAdsBannerSize.FULL_PAGE) {
                if (this.mAdsData.adFormat != null && this.mAdsData.adFormat.equals("native")) {
                    AdSize DFP_FULL_PAGE_SIZE = AdSize.MEDIUM_RECTANGLE;
                    if (WIDTH > 0 && HEIGHT > 0) {
                        DFP_FULL_PAGE_SIZE = new AdSize(WIDTH, HEIGHT);
                    }
                    this.mAdBanner.setAdSizes(DFP_FULL_PAGE_SIZE);
                } else {
                    this.mAdBanner.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                }
            }

            // mAdsData must be non-null here; a null throws and the outer catch ends the load
            // without reporting to the listener.
            this.mAdBanner.setAdUnitId(this.mAdsData.adUnitId);
            this.mAdBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Load and impression are both reported the moment the ad loads.
                    super.onAdLoaded();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        // A failed medium rectangle falls back to a fixed large rectangle
                        if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                            // Taken for every error code, not only no-fill; the fallback's own
                            // listener only reports failure, so at most one retry happens.
                            loadLargeRectangleAds();
                        } else {
                            if (mAdsListener != null) {
                                // No-fill maps to AD_NO_FILL_ERROR and every other code maps to
                                // AD_RENDER_ERROR.
                                if (AdRequest.ERROR_CODE_NO_FILL == errorCode) {
                                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                                } else {
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                }
                            }
                            Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app after the ad is the only event reported as a click.
                    super.onAdLeftApplication();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            try {
                if (mAdsData != null) {
                    // A coordinate of exactly zero on either axis counts as unset, so points on
                    // the equator or the prime meridian send no location.
                    if (mAdsData.latitude != 0 && mAdsData.longitude != 0) {
                        Location location = new Location("vi");
                        location.setLatitude(mAdsData.latitude);
                        location.setLongitude(mAdsData.longitude);
                        builder.setLocation(location);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (null != this.mAdsContentUrl && this.mAdsContentUrl.length() != 0) {
                    builder.setContentUrl(this.mAdsContentUrl);
                }
                // Example: a Bundle holding section="news" and page=3 as an int adds the single
                // keyword "section=news".
                if (null != this.mAdsTargeting && !this.mAdsTargeting.isEmpty()) {
                    for (String key : this.mAdsTargeting.keySet()) {
                        String value = this.mAdsTargeting.getString(key);
                        if (null != key && null != value) {
                            builder.addKeyword(key + "=" + value);
                        }
                    }
                }
            } catch (Exception e) {
            }

            Bundle params = new Bundle();
            // The class literal below is only evaluated when the reflection check finds the
            // adapter, so apps without it avoid a missing-class error; the extras bundle is empty.
            if (ReflectionUtils.isClassAvailable("com.google.ads.mediation.inmobi.InMobiAdapter")) {
                builder.addNetworkExtrasBundle(InMobiAdapter.class,
                        params);
            }

            PublisherAdRequest adRequest = builder.build();
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Loading starts before the view is attached, and the same centered, full-width,
            // wrap-height params serve both the view and addView.
            this.mAdBanner.loadAd(adRequest);
            this.mAdBanner.setLayoutParams(layoutParams);
            this.mRootLayout.addView(mAdBanner, layoutParams);
            // Only here is the root layout attached to this view; the ratio-rectangle early return
            // never attaches it.
            this.addView(mRootLayout);
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the current ad view, which after a fallback is the large rectangle one.
     */
    @Override
    public final void pauseAdsPartner() {
        try {
            if (this.mAdBanner != null) {
                this.mAdBanner.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resumes whichever ad view is current; does nothing once destroyed.
     */
    @Override
    public final void resumeAdsPartner() {
        try {
            if (this.mAdBanner != null) {
                this.mAdBanner.resume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * After this, callbacks still arriving find a null listener and do nothing; calling
     * loadAdsPartner again would throw on mAdsData and be swallowed.
     */
    @Override
    public final void destroyAdsPartner() {
        try {
            if (this.mAdBanner != null) {
                this.mAdBanner.destroy();
                this.mAdBanner = null;
            }
            this.mAdsData = null;
            this.mAdsListener = null;
        } catch (Exception e) {
        }
    }

    /**
     * Called only from the medium rectangle failure callback: clears the root layout, destroys the
     * failed view and loads a new one at a fixed 366 by 280 size with the same unit id. The root
     * layout is already attached to this view, so it is not added again.
     */
    final void loadLargeRectangleAds() {
        try {
            this.mRootLayout.removeAllViews();
            if (this.mAdBanner != null) {
                this.mAdBanner.destroy();
            }

            this.mAdBanner = new PublisherAdView(getContext());
            this.mAdBanner.setAdSizes(new AdSize(366, 280));
            this.mAdBanner.setAdUnitId(this.mAdsData.adUnitId);
            this.mAdBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        if (mAdsListener != null) {
                            if (AdRequest.ERROR_CODE_NO_FILL == errorCode) {
                                mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            }
                        }
                        // Logs after reporting; if mAdsData was cleared by destroy, the read
                        // throws and is swallowed.
                        Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);
                    } catch (Exception e) {
                    }
                }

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

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Built the same way as in loadAdsPartner except that no InMobi extras bundle is
            // added.
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            try {
                if (mAdsData != null) {
                    if (mAdsData.latitude != 0 && mAdsData.longitude != 0) {
                        Location location = new Location("vi");
                        location.setLatitude(mAdsData.latitude);
                        location.setLongitude(mAdsData.longitude);
                        builder.setLocation(location);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (null != this.mAdsContentUrl && this.mAdsContentUrl.length() != 0) {
                    builder.setContentUrl(this.mAdsContentUrl);
                }
                if (null != this.mAdsTargeting && !this.mAdsTargeting.isEmpty()) {
                    for (String key : this.mAdsTargeting.keySet()) {
                        String value = this.mAdsTargeting.getString(key);
                        if (null != key && null != value) {
                            builder.addKeyword(key + "=" + value);
                        }
                    }
                }
            } catch (Exception e) {
            }
            PublisherAdRequest adRequest = builder.build();
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            this.mAdBanner.loadAd(adRequest);
            this.mAdBanner.setLayoutParams(layoutParams);
            this.mRootLayout.addView(mAdBanner, layoutParams);
        } catch (Exception e) {
        }
    }

    // Parses a comma separated list such as "fluid,320x50"; a medium rectangle is always put first
    private AdSize[] buildDfpAdSize(String customSize) {
        AdSize[] customResult = null;
        try {
            // A null or blank string returns null, so the caller falls back to MEDIUM_RECTANGLE
            // alone.
            if (customSize != null && customSize.trim().length() != 0) {
                List<AdSize> adSizesResult = new ArrayList<AdSize>();
                String[] customSizeSplit = customSize.split(",");
                for (int i = 0; i < customSizeSplit.length; i++) {
                    if (customSizeSplit[i] != null && customSizeSplit[i].length() != 0) {
                        // The exact, case-sensitive text "fluid" maps to the fluid size.
                        if (customSizeSplit[i].equals("fluid")) {
                            adSizesResult.add(AdSize.FLUID);
                        } else  {
                            // Example: "320x50" splits into "320" and "50" and gives AdSize(320,
                            // 50); "320x50x2" has three parts and is dropped, as is any part
                            // CommonUtils.isNumeric rejects.
                            String[] childSizeSplit = customSizeSplit[i].split("x");
                            if (childSizeSplit != null && childSizeSplit.length == 2) {
                                if (CommonUtils.isNumeric(childSizeSplit[0]) && CommonUtils.isNumeric(childSizeSplit[1])) {
                                    adSizesResult.add(new AdSize(Integer.valueOf(childSizeSplit[0]), Integer.valueOf(childSizeSplit[1])));
                                }
                            }
                        }
                    }
                }
                // Example: "fluid,320x50" yields MEDIUM_RECTANGLE, FLUID, 320x50 in that order;
                // when no entry parses, no medium rectangle is added and null is returned.
                if (adSizesResult.size() != 0) {
                    adSizesResult.add(0, AdSize.MEDIUM_RECTANGLE);
                    customResult = new AdSize[adSizesResult.size()];
                    for (int i = 0; i < adSizesResult.size(); i++) {
                        customResult[i] = adSizesResult.get(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        // An exception while parsing leaves the result null, so the caller falls back to the
        // medium rectangle.
        return customResult;
    }
}
