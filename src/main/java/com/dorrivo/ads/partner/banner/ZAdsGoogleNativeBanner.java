/*
 * Requests a Google native ad in unified, app-install or content format, checks that the returned
 * ad carries the assets it needs, and shows those assets through an HTML template in a WebView
 * rather than through native widgets. loadAdsPartner builds the AdLoader and AdRequest. Whichever
 * format callback fires stores its ad in a field and calls loadAdsFormatView, which validates the
 * ad, builds an AdInfo, turns it into AdData using AdManager config and AdDataFactory, and loads
 * the template HTML. The WebView and a clickable overlay share one root layout, which is wrapped
 * in the SDK's native ad view so that clicks and impressions are credited to the ad. Results reach
 * the inherited mAdsListener as loaded, impression, clicked, closed or failed events, and
 * destroyAdsPartner releases the WebView and the ad objects.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.core.AdDataFactory;
import com.dorrivo.core.AdManager;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.format.AdTextFormatter;
import com.dorrivo.util.LayoutSizes;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.model.data.AdData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the SDK native ad view as its own child once rendering succeeds, so callers size and place
 * this object as the banner itself.
 */
public final class ZAdsGoogleNativeBanner extends ZAdsPartnerBannerAbstract {

    static final String TAG = ZAdsGoogleNativeBanner.class.getSimpleName();

    // Native ad formats
    enum AdvanceAdFormat {INSTALL_AD, CONTENT_AD, UNIFIED_AD}
    /**
     * Holds the WebView and the click overlay, and is itself registered as the body and headline
     * asset view, plus the store view for install ads.
     */
    private RelativeLayout mRootLayout = null;
    /**
     * Clickable layer stacked above the WebView and registered as the call-to-action view, so taps
     * anywhere on the banner reach the SDK as clicks.
     */
    private LinearLayout mClickLayout = null;

    // Config Parameters
    private String mAdsContentUrl = null;
    /**
     * Extra targeting pairs; only String values are sent, each pair as one keyword.
     */
    private Bundle mAdsTargeting = null;
    /**
     * When false, loadAdsPartner mutes ads app-wide before it requests anything.
     */
    private boolean mAdsSoundOn = true;
    /**
     * Passed to the text formatters, to the config lookup and to AdData creation.
     */
    private ZAdsBannerSize mAdsSize = null;

    // Ads Config
    GoogleAdConfig mGoogle = null;
    /**
     * Built by AdDataFactory; its template HTML is what the WebView renders.
     */
    private AdData mAdsData = null;

    // Detect Ads
    NativeAppInstallAd mAppInstallAd = null;
    NativeContentAd mContentAd = null;
    /**
     * Each ad field is set by its loader callback before loadAdsFormatView reads it, and is
     * released with destroy() in destroyAdsPartner.
     */
    UnifiedNativeAd mUnifiedAd = null;

    // Native View
    private NativeAppInstallAdView mInstallAppAdView = null;
    private NativeContentAdView mContentAdView = null;
    /**
     * Only the view matching the delivered format is created; destroyAdsPartner just drops these
     * references.
     */
    private UnifiedNativeAdView mUnifiedAdView = null;

    /**
     * Stores the request options and creates a full-size root layout. No request is made until
     * loadAdsPartner runs, and the width and height are applied later only if both are positive.
     */
    public ZAdsGoogleNativeBanner(Context context, final ZAdsBannerSize adsSize,
                                  int adsWidth, int adsHeight, final boolean isSoundOn,
                                  final GoogleAdConfig googleAdConfig, final String contentUrl, Bundle targeting) {
        super(context);

        try {
            mAdsWidth = adsWidth;
            mAdsHeight = adsHeight;
            mAdsSoundOn = isSoundOn;
            mAdsSize = adsSize;
            mGoogle = googleAdConfig;
            mAdsContentUrl = contentUrl;
            mAdsTargeting = targeting;
            mRootLayout = new RelativeLayout(context);
            mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT_LAYOUT,
                    LayoutSizes.MATCH_PARENT_LAYOUT));

        } catch (Exception e) {
        }
    }

    /**
     * Builds one AdLoader that accepts all three native formats and sends a single request;
     * results arrive only through the listeners registered here.
     */
    @Override
    public final void loadAdsPartner() {
        try {
            // Muting needs the SDK initialised first, so initialisation happens only on this path.
            if(mAdsSoundOn == false) {
                MobileAds.initialize(this.mAdsContext);
                MobileAds.setAppMuted(true);
            }

        } catch (Exception e) {
            // Loading still goes ahead after a logged failure; only an exception thrown by the
            // logging itself returns early.
            try {
                Dorrivo.e(TAG, "loadAdsPartner", e);
            } catch (Exception ex) {
                return;
            }
        }
        try {
            // The ad unit id comes from mGoogle, so a null config throws here and the outer catch
            // ends the call with no listener event. Image assets are requested as URLs, with
            // several images allowed, because the template HTML shows the images by URL.
            final AdLoader adLoader = new AdLoader.Builder(getContext(), mGoogle.adUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Each callback stores its ad before rendering, because
                            // loadAdsFormatView reads the ad from the field, not from a parameter.
                            mUnifiedAd = unifiedNativeAd;
                            loadAdsFormatView(AdvanceAdFormat.UNIFIED_AD);
                        }
                    })
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            try {
                                mAppInstallAd = appInstallAd;
                                loadAdsFormatView(AdvanceAdFormat.INSTALL_AD);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeAd) {
                            try {
                                mContentAd = nativeAd;
                                loadAdsFormatView(AdvanceAdFormat.CONTENT_AD);
                            } catch (Exception e) {
                            }
                        }
                    }).withAdListener(new AdListener() {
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
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                if (mAdsListener != null) {
                                    // Only no-fill maps to AD_NO_FILL_ERROR; every other SDK code,
                                    // such as a network or invalid-request error, is reported as
                                    // AD_RENDER_ERROR.
                                    if (AdRequest.ERROR_CODE_NO_FILL == errorCode) {
                                        mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                                    } else {
                                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                    }
                                }

                                Dorrivo.e(TAG, "Load ad error with ad unit " + mGoogle.adUnitId);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            // An ad closing, such as returning from an opened overlay, is
                            // forwarded as the closed event.
                            super.onAdClosed();
                            try {
                                if (mAdsListener != null) {
                                    mAdsListener.onClosed();
                                }
                            } catch (Exception e) {
                            }
                        }

                    }).withNativeAdOptions(new NativeAdOptions.Builder()

                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setReturnUrlsForImageAssets(true)
                            .setImageOrientation(NativeAdOptions.ORIENTATION_ANY)
                            .setRequestMultipleImages(true)
                            .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .build();

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            try {
                if (mGoogle != null) {
                    // A coordinate of exactly 0.0 counts as unset, so both must be non-zero; for
                    // example, latitude 10.5 with longitude 0.0 sends no location.
                    if (mGoogle.latitude != 0.0 && mGoogle.longitude != 0.0) {
                        Location l = new Location("vi");
                        l.setLatitude(mGoogle.latitude);
                        l.setLongitude(mGoogle.longitude);
                        adRequestBuilder.setLocation(l);
                    }
                }

            } catch (Exception e) {
            }
            try {
                if (mAdsContentUrl != null) {
                    adRequestBuilder.setContentUrl(mAdsContentUrl);
                }
                // Bundle.getString returns null for values that are not Strings, so those keys are
                // skipped; a pair age/25 becomes the keyword "age: 25".
                if (mAdsTargeting != null) {
                    java.util.Set<String> keys = mAdsTargeting.keySet();
                    if (keys != null) {
                        java.util.Iterator<String> i = keys.iterator();
                        while (i.hasNext()) {
                            String key = i.next(); //Key value
                            String value = mAdsTargeting.getString(key);
                            if(value != null)
                                adRequestBuilder.addKeyword(key + ": " + value);
                        }

                    }
                }

            } catch (Exception e) {

            }

            AdRequest adRequest = adRequestBuilder
                    .build();

            // The format and listener callbacks above fire asynchronously after this call returns.
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
        }

    }

    @Override
    public final void pauseAdsPartner() {
    }

    @Override
    public final void resumeAdsPartner() {
    }

    /**
     * Null checks and the nulling of each field let a second call, or a call before any ad loaded,
     * pass without effect.
     */
    @Override
    public final void destroyAdsPartner() {
        try {
            if (mAdsWebView0 != null) {
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                if (mRootLayout != null) {
                    // The WebView is detached from its parent before destroy(), as WebView
                    // requires, and its field is cleared so later calls skip it.
                    mRootLayout.removeView(mAdsWebView0);
                }
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }

            if (mAppInstallAd != null) {
                // Native ad objects hold SDK resources, so each one is released with destroy()
                // before its reference is dropped.
                mAppInstallAd.destroy();
                mAppInstallAd = null;
            }

            if (mContentAd != null) {
                mContentAd.destroy();
                mContentAd = null;
            }

            if (mUnifiedAd != null) {
                mUnifiedAd.destroy();
                mUnifiedAd = null;
            }

            if (mInstallAppAdView != null) {
                mInstallAppAdView = null;
            }

            if (mContentAdView != null) {
                mContentAdView = null;
            }

            if (mUnifiedAdView != null) {
                mUnifiedAdView = null;
            }

            mAdsData = null;
            // With the listener gone, late callbacks such as WebView onPageFinished find it null
            // and report nothing.
            mAdsListener = null;
            mClickLayout = null;

        } catch (Exception e) {

        }
    }

    /**
     * Runs once per delivered ad. It validates the stored ad, maps its assets into AdData, builds
     * the WebView, the overlay and the native ad view, and reports any exception inside as
     * AD_RENDER_ERROR.
     */
    final void loadAdsFormatView(AdvanceAdFormat adFormat) {
        try {
            // Check Response Object
            if (adFormat == AdvanceAdFormat.INSTALL_AD) {
                // An install ad needs an icon, at least one image, and a non-empty headline, body
                // and call to action; the content check below uses the logo instead of the icon,
                // and the unified check mirrors this one.
                if ((mAppInstallAd == null || mAppInstallAd.getIcon() == null
                        || mAppInstallAd.getImages() == null
                        || mAppInstallAd.getImages().size() == 0 || mAppInstallAd.getHeadline() == null
                        || mAppInstallAd.getHeadline().length() == 0
                        || mAppInstallAd.getBody() == null
                        || mAppInstallAd.getBody().length() == 0 || mAppInstallAd.getCallToAction() == null
                        || mAppInstallAd.getCallToAction().length() == 0) && mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (adFormat == AdvanceAdFormat.CONTENT_AD) {
                if ((mContentAd == null || mContentAd.getLogo() == null
                        || mContentAd.getImages() == null
                        || mContentAd.getImages().size() == 0 || mContentAd.getHeadline() == null
                        || mContentAd.getHeadline().length() == 0
                        || mContentAd.getBody() == null
                        || mContentAd.getBody().length() == 0
                        || mContentAd.getCallToAction() == null
                        || mContentAd.getCallToAction().length() == 0) && mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if(adFormat == AdvanceAdFormat.UNIFIED_AD) {
                if ((mUnifiedAd == null || mUnifiedAd.getIcon() == null
                        || mUnifiedAd.getImages() == null
                        || mUnifiedAd.getImages().size() == 0 || mUnifiedAd.getHeadline() == null
                        || mUnifiedAd.getHeadline().length() == 0
                        || mUnifiedAd.getBody() == null
                        || mUnifiedAd.getBody().length() == 0
                        || mUnifiedAd.getCallToAction() == null
                        || mUnifiedAd.getCallToAction().length() == 0) && mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (mAdsListener != null) {
                // A format outside the three known ones is treated as a render failure.
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }

            // Parse Response Ads
            String adsIcon = null;
            // Filled from whichever format was delivered; each text passes through AdTextFormatter
            // with the banner size before use.
            List<NativeAd.Image> adsImages = null;
            String adsLabel = null;
            String adsTitle = null;
            String adsDetail = null;

            if (adFormat == AdvanceAdFormat.INSTALL_AD) {
                // Icon
                adsIcon = mAppInstallAd.getIcon().getUri() != null ?
                        mAppInstallAd.getIcon().getUri().toString() : null;
                adsImages = mAppInstallAd.getImages();
                // Call To Action
                adsLabel = AdTextFormatter.formatCallToAction(mAdsSize, mAppInstallAd.getCallToAction().toString());
                adsTitle = AdTextFormatter.formatTitle(mAdsSize, mAppInstallAd.getHeadline().toString());
                adsDetail = AdTextFormatter.formatDetail(mAdsSize, mAppInstallAd.getBody().toString());
            } else if (adFormat == AdvanceAdFormat.CONTENT_AD) {
                // Icon
                adsIcon = mContentAd.getLogo().getUri() != null ?
                        mContentAd.getLogo().getUri().toString() : null;
                adsImages = mContentAd.getImages();
                // Call To Action
                adsLabel = AdTextFormatter.formatCallToAction(mAdsSize, mContentAd.getCallToAction().toString());
                adsTitle = AdTextFormatter.formatTitle(mAdsSize, mContentAd.getHeadline().toString());
                adsDetail = AdTextFormatter.formatDetail(mAdsSize, mContentAd.getBody().toString());
            } else if(adFormat == AdvanceAdFormat.UNIFIED_AD) {
                // Icon
                adsIcon = mUnifiedAd.getIcon().getUri() != null ?
                        mUnifiedAd.getIcon().getUri().toString() : null;
                adsImages = mUnifiedAd.getImages();
                // Call To Action
                adsLabel = AdTextFormatter.formatCallToAction(mAdsSize, mUnifiedAd.getCallToAction().toString());
                adsTitle = AdTextFormatter.formatTitle(mAdsSize, mUnifiedAd.getHeadline().toString());
                adsDetail = AdTextFormatter.formatDetail(mAdsSize, mUnifiedAd.getBody().toString());
            }

            // Exactly four image slots: slot 0 becomes the main image and thumbnail, and slots 1
            // to 3 go to addImages. Missing or unreadable images become empty strings, so two
            // images give [u0, u1, "", ""], and images beyond the fourth are ignored.
            String[] adsImageUrls = new String[4];
            for (int i = 0; i < adsImageUrls.length; i++) {
                if (i < adsImages.size()) {
                    // A failing URI read leaves the slot null, which the check below turns into an
                    // empty string.
                    try {
                        adsImageUrls[i] = adsImages.get(i).getUri().toString();
                    } catch (Exception adsException) {
                    }
                }
                if (adsImageUrls[i] == null) {
                    adsImageUrls[i] = "";
                }
            }

            // The icon URI may be absent; an empty string is stored instead of null.
            if (adsIcon == null) {
                adsIcon = "";
            }

            // Ads Info
            AdInfo adInfo = new AdInfo();
            // The formatted headline fills both title fields and the formatted body fills every
            // descriptive field, so a template reading any of these names sees the same text.
            adInfo.title = adsTitle;
            adInfo.actionLabel = adsLabel;
            adInfo.description = adsDetail;
            adInfo.summary = adsDetail;
            adInfo.headline = adsTitle;
            adInfo.body = adsDetail;
            adInfo.content = adsDetail;
            // This partner tag also selects the AdConfig2 used below.
            adInfo.partner = "admob";
            adInfo.imageUrl = adsImageUrls[0];
            adInfo.thumbnailUrl = adsImageUrls[0];
            adInfo.iconUrl = adsIcon;
            adInfo.detail = adsDetail;
            adInfo.extraData = null;
            adInfo.extraInfo = null;
            adInfo.adsId = mGoogle.adsId;
            adInfo.adsZoneId = mGoogle.adsZoneId;

            // The list holds the single impression URL taken from the Google config.
            ArrayList<String> trackingImps = new ArrayList<String>();
            trackingImps.add(mGoogle.impressionUrl);
            adInfo.impressionUrls = trackingImps;

            // Config is keyed by the size name and the partner tag; createAdData builds the AdData
            // with its template, and addImages then adds image slots 1 to 3.
            AdConfig2 config = AdManager.getInstance().getConfig(ZAdsBannerSize.toString(mAdsSize), adInfo.partner);
            AdDataFactory.getInstance();
            mAdsData = AdDataFactory.createAdData(adInfo, config, mAdsSize);
            AdDataFactory.getInstance();
            mAdsData = AdDataFactory.addImages(mAdsData, (adsImageUrls[1] == null ? "" : adsImageUrls[1]),
                    (adsImageUrls[2] == null ? "" : adsImageUrls[2]),
                    (adsImageUrls[3] == null ? "" : adsImageUrls[3]));

            // Create Web View Rendering UI
            mAdsWebView0 = new WebView(this.getContext());
            // The WebView draws transparently over the host and bypasses the HTTP cache, so each
            // render loads its resources from the network.
            mAdsWebView0.setScrollContainer(false);
            mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);

            mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mAdsWebView0.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceivedError(final WebView view, final int errorCode,
                                            final String description, final String failingUrl) {
                    // A load error in the WebView is reported to the listener as AD_RENDER_ERROR.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            mAdsWebView0.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, final MotionEvent event) {
                    // Move events are consumed so the content cannot be dragged or scrolled; taps
                    // and other events go on to the WebView's own handling.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });

            final String html = mAdsData.template.html;
            LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT_LAYOUT,
                    LayoutSizes.MATCH_PARENT_LAYOUT);
            // A fixed size is used only when both dimensions are positive, for example 320x50; 0
            // or a negative value for either keeps match-parent. The same params size this banner,
            // the WebView, the overlay and the native ad view.
            if(mAdsWidth > 0 && mAdsHeight > 0) {
                lpParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            setLayoutParams(lpParams);
            mAdsWebView0.setLayoutParams(lpParams);
            mAdsWebView0.setVerticalScrollBarEnabled(false);
            mAdsWebView0.setHorizontalScrollBarEnabled(false);
            // The HTML is loaded inline with no base URL; onPageFinished above then reports load
            // and impression.
            mAdsWebView0.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            mRootLayout.addView(mAdsWebView0, lpParams);

            // Create Click View
            mClickLayout = new LinearLayout(getContext());
            // Added after the WebView, so it is drawn on top in the RelativeLayout and receives
            // taps before the WebView does.
            mClickLayout.setLayoutParams(lpParams);
            mClickLayout.setClickable(true);
            mRootLayout.addView(mClickLayout, lpParams);

            if (adFormat == AdvanceAdFormat.INSTALL_AD) {

                // Create Ads Google Install APP View
                mInstallAppAdView = new NativeAppInstallAdView(getContext());
                // The root layout goes inside the SDK view. The overlay becomes the call-to-action
                // view and the root layout becomes the text and store asset views, so the SDK
                // treats taps on them as ad clicks.
                mInstallAppAdView.setLayoutParams(lpParams);
                mInstallAppAdView.addView(mRootLayout);
                mInstallAppAdView.setCallToActionView(mClickLayout);
                mInstallAppAdView.setBodyView(mRootLayout);
                mInstallAppAdView.setHeadlineView(mRootLayout);
                mInstallAppAdView.setStoreView(mRootLayout);
                // setNativeAd comes after the asset views are registered, because the SDK attaches
                // its click and impression tracking to the views registered at that point.
                mInstallAppAdView.setNativeAd(mAppInstallAd);

                // The ad becomes visible only here, as a child of this banner.
                this.addView(mInstallAppAdView);
            } else if (adFormat == AdvanceAdFormat.CONTENT_AD) {
                // Create Ads Google Content View
                mContentAdView = new NativeContentAdView(getContext());
                // Same wiring as the install view, but without a store view.
                mContentAdView.setLayoutParams(lpParams);
                mContentAdView.addView(mRootLayout);
                mContentAdView.setCallToActionView(mClickLayout);
                mContentAdView.setBodyView(mRootLayout);
                mContentAdView.setHeadlineView(mRootLayout);
                mContentAdView.setNativeAd(mContentAd);

                this.addView(mContentAdView);
            } else if(adFormat == AdvanceAdFormat.UNIFIED_AD) {
                // Create Ads Google Unified View
                mUnifiedAdView = new UnifiedNativeAdView(getContext());
                // Same wiring as the content view, bound to the unified ad.
                mUnifiedAdView.setLayoutParams(lpParams);
                mUnifiedAdView.addView(mRootLayout);
                mUnifiedAdView.setCallToActionView(mClickLayout);
                mUnifiedAdView.setBodyView(mRootLayout);
                mUnifiedAdView.setHeadlineView(mRootLayout);
                mUnifiedAdView.setNativeAd(mUnifiedAd);

                this.addView(mUnifiedAdView);
            }
        } catch (Exception e) {
            // Any exception during validation, mapping or view setup is reported as
            // AD_RENDER_ERROR when a listener is set.
            try {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            } catch (Exception ex) {
            }
        }
    }
}
