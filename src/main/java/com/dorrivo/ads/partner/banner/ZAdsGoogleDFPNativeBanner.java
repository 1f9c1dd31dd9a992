/*
 * Shows a native ad from the Google Mobile Ads SDK inside this banner by turning its assets into
 * generated HTML that a WebView renders. loadAdsPartner builds an AdLoader that accepts unified,
 * app-install and content native ads, and a PublisherAdRequest with optional location, content URL
 * and keyword targeting. Whichever format arrives is stored in its field and handed to
 * loadAdsFormatView, which checks the assets, copies formatted text and up to four image URLs into
 * an AdInfo, and gets HTML from AdDataFactory. The WebView and a clickable overlay share
 * mRootLayout, which is wrapped in the SDK ad view for that format, and results reach mAdsListener
 * until destroyAdsPartner clears it.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.data.AdData;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.format.AdTextFormatter;
import com.dorrivo.core.AdDataFactory;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.AdManager;
import com.dorrivo.util.LayoutSizes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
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
import java.util.Set;

public final class ZAdsGoogleDFPNativeBanner extends ZAdsPartnerBannerAbstract {
    /**
     * Log tag passed to Dorrivo.e for load and render errors.
     */
    final static String TAG = ZAdsGoogleDFPNativeBanner.class.getSimpleName();

    /**
     * Holds the WebView with the click overlay stacked above it. It is created once in the
     * constructor and later becomes the child of the ad view for the loaded format, and a view can
     * have only one parent.
     */
    private RelativeLayout mRootLayout = null;
    /**
     * Clickable layer the same size as the WebView, registered as the call-to-action view so the
     * SDK's click handling receives taps on it.
     */
    private LinearLayout mClickLayout = null;

    /**
     * Content URL and targeting bundle are applied to the request only when non-null.
     */
    private String mAdsContentUrl = null;
    private Bundle mAdsTargeting = null;
    /**
     * When false, loadAdsPartner mutes ad audio for the whole app through MobileAds before
     * requesting.
     */
    private boolean mAdsSoundOn = true;
    /**
     * Passed to AdTextFormatter to format the text, and turned into the key used to look up the
     * AdConfig2.
     */
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Supplies the ad unit id, optional coordinates, and the campaign id, campaign name and click
     * URL copied into AdInfo.
     */
    GoogleAdConfig mGoogle = null;
    /**
     * Rebuilt for each rendered ad; its content.html is what the WebView loads.
     */
    private AdData mAdsData = null;

    /**
     * Set by the loader callback for their format, read by loadAdsFormatView, and destroyed and
     * nulled in destroyAdsPartner.
     */
    NativeAppInstallAd mAppInstallAd = null;
    NativeContentAd mContentAd = null;
    UnifiedNativeAd mUnifiedAd = null;

    /**
     * SDK wrapper views built in loadAdsFormatView; only the one matching the loaded format is
     * created and added to this banner.
     */
    private NativeAppInstallAdView mInstallAppAdView = null;
    private NativeContentAdView mContentAdView = null;
    private UnifiedNativeAdView mUnifiedAdView = null;

    /**
     * Tells loadAdsFormatView which stored ad field, validation rule and SDK ad view class to use.
     */
    enum AdvanceAdFormat {
        INSTALL_AD, CONTENT_AD, UNIFIED_AD
    }

    /**
     * Only stores settings and builds the root layout; nothing is requested until loadAdsPartner
     * runs. Any exception here is swallowed, leaving the remaining fields at their defaults.
     */
    public ZAdsGoogleDFPNativeBanner(Context context, ZAdsBannerSize bannerSize, int adsWidth, int adsHeight, boolean soundOn, GoogleAdConfig googleAdConfig, String mAdsContentUrl, Bundle mAdsTargeting) {
        super(context);
        try {
            this.mAdsWidth = adsWidth;
            this.mAdsHeight = adsHeight;
            this.mAdsSoundOn = soundOn;
            this.mAdsSize = bannerSize;
            this.mGoogle = googleAdConfig;
            this.mAdsContentUrl = mAdsContentUrl;
            this.mAdsTargeting = mAdsTargeting;
            this.mRootLayout = new RelativeLayout(context);
            this.mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
        } catch (Exception e) {
        }
    }

    /**
     * Mutes if required, builds the loader and request, and starts one load; all results arrive
     * later through the callbacks registered here.
     */
    @Override
    public final void loadAdsPartner() {
        try {
            // Initialize is called before setAppMuted, and only when sound is off; with sound on,
            // the SDK's mute state is left untouched.
            if (!mAdsSoundOn) {
                MobileAds.initialize(mAdsContext);
                MobileAds.setAppMuted(true);
            }
        } catch (Exception e) {
            // A muting failure is logged and loading continues; only when logging itself throws
            // does the method return without requesting an ad.
            try {
                Dorrivo.e(TAG, "loadAdsPartner", e);
            } catch (Exception logError) {
                return;
            }
        }
        try {
            AdLoader.Builder builderAdsLoader = new AdLoader.Builder(getContext(), mGoogle.adUnitId);
            // All three native formats are registered on one loader, so the SDK may return any of
            // them. The options ask for image URLs rather than loaded images, which is why
            // loadAdsFormatView reads getUri from each image, and allow multiple images in any
            // orientation.
            AdLoader adsLoader = builderAdsLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The stored ad must be set before loadAdsFormatView runs, because that method
                    // reads the field rather than the callback argument.
                    mUnifiedAd = unifiedNativeAd;
                    loadAdsFormatView(AdvanceAdFormat.UNIFIED_AD);
                }
            }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    try {
                        mAppInstallAd = ad;
                        loadAdsFormatView(AdvanceAdFormat.INSTALL_AD);
                    } catch (Exception e) {
                    }
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    try {
                        mContentAd = ad;
                        loadAdsFormatView(AdvanceAdFormat.CONTENT_AD);
                    } catch (Exception e) {
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        if (mAdsListener != null) {
                            // Error code 3 maps to AD_NO_FILL_ERROR and every other code to
                            // AD_RENDER_ERROR; the unit id is logged in both cases, even without a
                            // listener.
                            if (3 == errorCode) {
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
                    // SDK close events are forwarded as onClosed.
                    super.onAdClosed();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app is the only event reported as onClicked; taps on the overlay
                    // reach the listener only this way.
                    super.onAdLeftApplication();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception e) {
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .setImageOrientation(NativeAdOptions.ORIENTATION_ANY)
                    .setRequestMultipleImages(true)
                    .build()).build();
            // Targeting steps each sit in their own try block, so a failure in location or
            // keywords still lets the request be sent.
            PublisherAdRequest.Builder builderDFPRequest = new PublisherAdRequest.Builder();
            try {
                if (mGoogle != null) {
                    // Both coordinates must be non-zero: latitude 10.5 with longitude 0 sends no
                    // location at all.
                    if (mGoogle.latitude != 0 && mGoogle.longitude != 0) {
                        Location mLocation = new Location("vi");
                        mLocation.setLatitude(mGoogle.latitude);
                        mLocation.setLongitude(mGoogle.longitude);
                        builderDFPRequest.setLocation(mLocation);
                    }
                }
            } catch (Exception e) {
            }
            try {
                // The content URL is passed through unchanged when present.
                if (mAdsContentUrl != null) {
                    builderDFPRequest.setContentUrl(mAdsContentUrl);
                }
                if (mAdsTargeting != null) {
                    Set<String> keys = mAdsTargeting.keySet();
                    // Each bundle entry becomes one keyword string joined with ": ", so key "age"
                    // and value "30" give "age: 30". Entries whose getString returns null, such as
                    // non-string values, are skipped.
                    for (String key : keys) {
                        String value = mAdsTargeting.getString(key);
                        if (value != null) {
                            builderDFPRequest.addKeyword(new StringBuilder(key).append(": ").append(value).toString());
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Sends one request; a later call to loadAdsPartner builds a new loader and request.
            adsLoader.loadAd(builderDFPRequest.build());
        } catch (Exception e) {
        }
    }

    /**
     * Nothing to pause: neither the WebView nor the native ads are paused here.
     */
    @Override
    public final void pauseAdsPartner() {
    }

    /**
     * Nothing to resume, matching pauseAdsPartner.
     */
    @Override
    public final void resumeAdsPartner() {
    }

    /**
     * The listener is cleared so that callbacks arriving after destroy find it null and do
     * nothing. The WebView is destroyed but stays attached to mRootLayout.
     */
    @Override
    public final void destroyAdsPartner() {
        try {
            // The cache is cleared and the drawing cache dropped before destroy, since the WebView
            // cannot be used after destroy.
            if (mAdsWebView0 != null) {
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }
            // Each native ad held by this banner is destroyed and its field nulled, so a repeat
            // call skips it.
            if (mAppInstallAd != null) {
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
            // The ad views are only dereferenced; they stay attached as children of this banner.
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
            mAdsListener = null;
            mClickLayout = null;
        } catch (Exception e) {
        }
    }

    /**
     * Called from the loader callbacks with the format whose field was just set. It validates,
     * builds AdData, renders HTML and attaches views, and any exception along the way ends in one
     * AD_RENDER_ERROR to the listener.
     */
    final void loadAdsFormatView(AdvanceAdFormat advanceFormat) {
        try {
            // Incomplete ads are only rejected when a listener can be told about it
            if (advanceFormat == AdvanceAdFormat.INSTALL_AD) {
                // An app-install ad needs an icon, at least one image, and a non-empty headline,
                // body and call to action.
                if ((mAppInstallAd == null || mAppInstallAd.getIcon() == null || mAppInstallAd.getImages() == null || mAppInstallAd.getImages().size() == 0
                        || mAppInstallAd.getHeadline() == null || mAppInstallAd.getHeadline().length() == 0
                        || mAppInstallAd.getBody() == null || mAppInstallAd.getBody().length() == 0
                        || mAppInstallAd.getCallToAction() == null || mAppInstallAd.getCallToAction().length() == 0) && mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (advanceFormat == AdvanceAdFormat.CONTENT_AD) {
                // Content ads are checked the same way, but use the logo where the other formats
                // use the icon.
                if ((mContentAd == null || mContentAd.getLogo() == null || mContentAd.getImages() == null || mContentAd.getImages().size() == 0
                        || mContentAd.getHeadline() == null || mContentAd.getHeadline().length() == 0
                        || mContentAd.getBody() == null || mContentAd.getBody().length() == 0
                        || mContentAd.getCallToAction() == null || mContentAd.getCallToAction().length() == 0) && mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (advanceFormat == AdvanceAdFormat.UNIFIED_AD) {
                // Unified ads follow the same rule as app-install ads, icon included.
                if ((mUnifiedAd == null || mUnifiedAd.getIcon() == null || mUnifiedAd.getImages() == null || mUnifiedAd.getImages().size() == 0
                        || mUnifiedAd.getHeadline() == null || mUnifiedAd.getHeadline().length() == 0
                        || mUnifiedAd.getBody() == null || mUnifiedAd.getBody().length() == 0
                        || mUnifiedAd.getCallToAction() == null || mUnifiedAd.getCallToAction().length() == 0) && mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }
            // The asset values are gathered per format first, so the AdInfo filling below is
            // shared by all three formats.
            AdInfo adInfo = new AdInfo();

            String iconUri = null;
            List<NativeAd.Image> listImage = null;
            String headlineMessage = null;
            String bodyMessage = null;
            String callToActionMessage = null;

            if (advanceFormat == AdvanceAdFormat.INSTALL_AD) {
                // A missing icon URI stays null here and becomes an empty string further down.
                iconUri = mAppInstallAd.getIcon().getUri() != null ? mAppInstallAd.getIcon().getUri().toString() : null;
                listImage = mAppInstallAd.getImages();
                // Text is formatted for mAdsSize before storing; the raw asset text is not kept.
                callToActionMessage = AdTextFormatter.formatCallToAction(mAdsSize, mAppInstallAd.getCallToAction().toString());
                headlineMessage = AdTextFormatter.formatHeadline(mAdsSize, mAppInstallAd.getHeadline().toString());
                bodyMessage = AdTextFormatter.formatBody(mAdsSize, mAppInstallAd.getBody().toString());
            } else if (advanceFormat == AdvanceAdFormat.CONTENT_AD) {
                iconUri = mContentAd.getLogo().getUri() != null ? mContentAd.getLogo().getUri().toString() : null;
                listImage = mContentAd.getImages();
                callToActionMessage = AdTextFormatter.formatCallToAction(mAdsSize, mContentAd.getCallToAction().toString());
                headlineMessage = AdTextFormatter.formatHeadline(mAdsSize, mContentAd.getHeadline().toString());
                bodyMessage = AdTextFormatter.formatBody(mAdsSize, mContentAd.getBody().toString());
            } else if (advanceFormat == AdvanceAdFormat.UNIFIED_AD) {
                iconUri = mUnifiedAd.getIcon().getUri() != null ? mUnifiedAd.getIcon().getUri().toString() : null;
                listImage = mUnifiedAd.getImages();
                callToActionMessage = AdTextFormatter.formatCallToAction(mAdsSize, mUnifiedAd.getCallToAction().toString());
                headlineMessage = AdTextFormatter.formatHeadline(mAdsSize, mUnifiedAd.getHeadline().toString());
                bodyMessage = AdTextFormatter.formatBody(mAdsSize, mUnifiedAd.getBody().toString());
            }

            // Always four slots, filled in image order and padded with empty strings: two images
            // give slots 0 and 1 their URIs and slots 2 and 3 "". An image whose URI read throws
            // also leaves its slot empty.
            String[] cacheUrl = new String[4];
            for (int idx = 0; idx < 4; idx++) {
                if (idx < listImage.size()) {
                    try {
                        cacheUrl[idx] = listImage.get(idx).getUri().toString();
                    } catch (Exception e) {

                    }
                }
                if (cacheUrl[idx] == null) {
                    cacheUrl[idx] = "";
                }
            }
            // The icon URL is never null in AdInfo; a missing one is stored as an empty string.
            iconUri = (iconUri == null) ? "" : iconUri;

            // The formatted headline fills both title and headline, and the formatted body fills
            // every text field that describes the ad.
            adInfo.title = headlineMessage;
            adInfo.callToAction = callToActionMessage;
            adInfo.message = bodyMessage;
            adInfo.summary = bodyMessage;
            adInfo.headline = headlineMessage;
            adInfo.detail = bodyMessage;
            adInfo.description = bodyMessage;
            // The source value also serves as the config lookup key further down.
            adInfo.source = "admob";

            // Slot 0 is used as both banner and main image; slots 1 to 3 are added later as extra
            // images.
            adInfo.bannerUrl = cacheUrl[0];
            adInfo.imageUrl = cacheUrl[0];
            adInfo.iconUrl = iconUri;
            adInfo.content = bodyMessage;
            adInfo.extraData = null;
            adInfo.extraInfo = null;
            adInfo.campaignId = mGoogle.campaignId;
            adInfo.campaignName = mGoogle.campaignName;
            // The click list holds exactly one entry, the configured click URL, even when it is
            // null.
            ArrayList<String> listClickUrl = new ArrayList<>();
            listClickUrl.add(mGoogle.clickUrl);
            adInfo.clickUrls = listClickUrl;

            // Config is chosen by the size name and the source, then AdDataFactory builds the
            // AdData whose HTML is rendered.
            AdConfig2 adsConfig = AdManager.getInstance().getConfig(ZAdsBannerSize.toString(mAdsSize), adInfo.source);
            mAdsData = AdDataFactory.getInstance().create(adInfo, adsConfig, mAdsSize);
            // addImages returns the AdData to use, so its result replaces mAdsData.
            mAdsData = AdDataFactory.getInstance().addImages(mAdsData, cacheUrl[1] == null ? "" : cacheUrl[1], cacheUrl[2] == null ? "" : cacheUrl[2], cacheUrl[3] == null ? "" : cacheUrl[3]);

            // A new WebView is created for each rendered ad and assigned to the shared field that
            // destroyAdsPartner cleans up.
            mAdsWebView0 = new WebView(getContext());
            mAdsWebView0.setScrollContainer(false);
            // Fully transparent background, so only what the generated HTML draws is visible.
            mAdsWebView0.setBackgroundColor(0x00000000);
            mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // No-cache mode makes each load fetch its resources instead of reusing cached copies.
            mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mAdsWebView0.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        if (mAdsListener != null) {
                            // Loaded and impression are reported together, once the page finishes
                            // loading.
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Swallow move events so the ad content cannot be scrolled
            mAdsWebView0.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only move events are consumed; down and up events return false and go on to
                    // normal handling.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
            // The HTML comes from the factory rather than the ad object, so every format renders
            // through the same template.
            String htmlString = mAdsData.content.html;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // A fixed size is used only when both dimensions are positive: 320 by 0 falls back to
            // matching the parent.
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                layoutParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            // One LayoutParams instance is shared by this banner, the WebView, the overlay and the
            // ad view, so all take the same size.
            setLayoutParams(layoutParams);
            mAdsWebView0.setLayoutParams(layoutParams);
            mAdsWebView0.setVerticalScrollBarEnabled(false);
            mAdsWebView0.setHorizontalScrollBarEnabled(false);
            // A null base URL loads the HTML as a local document with UTF-8 text.
            mAdsWebView0.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
            mRootLayout.addView(mAdsWebView0, layoutParams);
            // The overlay is added after the WebView, so it is drawn on top and receives touches
            // over the whole ad area.
            mClickLayout = new LinearLayout(getContext());
            mClickLayout.setLayoutParams(layoutParams);
            mClickLayout.setClickable(true);
            mRootLayout.addView(mClickLayout, layoutParams);

            if (advanceFormat == AdvanceAdFormat.INSTALL_AD) {
                mInstallAppAdView = new NativeAppInstallAdView(getContext());
                mInstallAppAdView.setLayoutParams(layoutParams);
                // The root layout is placed inside the SDK view before the asset views are
                // registered, since those views must belong to that view's hierarchy.
                mInstallAppAdView.addView(mRootLayout);
                mInstallAppAdView.setCallToActionView(mClickLayout);
                mInstallAppAdView.setBodyView(mRootLayout);
                mInstallAppAdView.setHeadlineView(mRootLayout);
                // Only the app-install view registers a store view; headline, body and store all
                // point at the same root layout.
                mInstallAppAdView.setStoreView(mRootLayout);
                mInstallAppAdView.setNativeAd(mAppInstallAd);
                addView(mInstallAppAdView);
            } else if (advanceFormat == AdvanceAdFormat.CONTENT_AD) {
                mContentAdView = new NativeContentAdView(getContext());
                mContentAdView.setLayoutParams(layoutParams);
                mContentAdView.addView(mRootLayout);
                mContentAdView.setCallToActionView(mClickLayout);
                mContentAdView.setBodyView(mRootLayout);
                mContentAdView.setHeadlineView(mRootLayout);
                mContentAdView.setNativeAd(mContentAd);
                addView(mContentAdView);
            } else if (advanceFormat == AdvanceAdFormat.UNIFIED_AD) {
                mUnifiedAdView = new UnifiedNativeAdView(getContext());
                mUnifiedAdView.setLayoutParams(layoutParams);
                mUnifiedAdView.addView(mRootLayout);
                mUnifiedAdView.setCallToActionView(mClickLayout);
                mUnifiedAdView.setBodyView(mRootLayout);
                mUnifiedAdView.setHeadlineView(mRootLayout);
                mUnifiedAdView.setNativeAd(mUnifiedAd);
                addView(mUnifiedAdView);
            }

        } catch (Exception e) {
            // Any exception while validating, building data or attaching views is reported once as
            // a render failure, and only when a listener is still set.
            try {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            } catch (Exception ex) {
            }
        }
    }
}
