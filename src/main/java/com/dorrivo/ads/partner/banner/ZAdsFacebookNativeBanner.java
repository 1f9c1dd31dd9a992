/*
 * Shows a Facebook Audience Network native ad as a banner by mixing the SDK's own media view with
 * HTML templates in web views. loadAdsPartner creates the NativeAd, registers this object as its
 * listener and starts a plain or bid-based load. The SDK then calls back onAdLoaded, onError,
 * onLoggingImpression or onAdClicked on this object. onAdLoaded formats the ad's text into an
 * AdInfo, turns it into AdData through the configured factory, and builds a medium-rectangle or
 * full-page view tree. In that tree, transparent clickable layouts sit over the web views and are
 * registered with the SDK, while listener events are forwarded to the inherited mAdsListener until
 * destroyAdsPartner clears it.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.model.data.AdData;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.control.CustomMediaView;
import com.dorrivo.format.AdTextFormatter;
import com.dorrivo.core.AdDataFactory;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.AdManager;
import com.dorrivo.util.LayoutSizes;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;

public final class ZAdsFacebookNativeBanner extends ZAdsPartnerBannerAbstract
        implements NativeAdListener {
    /**
     * Log tag used when reporting SDK load errors.
     */
    private static final String TAG = ZAdsFacebookNativeBanner.class.getSimpleName();


    /**
     * Created anew on every loadAdsPartner call. onAdLoaded compares the callback's ad against
     * this reference to ignore callbacks from any other ad.
     */
    private NativeAd mFacebookNativeAd = null;
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Partner settings read at load time (placementId, bidPayload) and when building AdInfo
     * (partnerParam, partnerExtra, trackingUrl).
     */
    private GoogleAdConfig mFacebook = null;
    /**
     * Built in onAdLoaded. Its template supplies the mainHtml and extraHtml strings rendered by
     * the web views.
     */
    private AdData mAdsData = null;
    /**
     * Top of the built view tree. It stays detached until onAdLoaded adds it to this view.
     */
    private RelativeLayout mRootLayout = null;
    private LinearLayout mContentLayout = null;
    /**
     * Used only by the full-page layout, where it holds the first web view in the top 2/10 of the
     * height.
     */
    private FrameLayout mHeaderLayout = null;
    private LinearLayout mBodyLayout = null;
    /**
     * Clickable overlays stacked above the web views and registered with the SDK, so taps on them
     * count as ad clicks. mClickLayout1 exists only in the full-page layout.
     */
    private LinearLayout mClickLayout = null;
    private LinearLayout mClickLayout1 = null;
    /**
     * Black frame that holds the SDK MediaView and the AdChoices badge in both layouts.
     */
    private CustomMediaView mCustomMediaViewContainer = null;
    private MediaView mMediaView = null;
    private FrameLayout mAdChoiceContainer = null;
    private AdChoicesView mAdChoicesView = null;
    private FrameLayout mFooterLayout = null;

    /**
     * Only stores the size inputs and creates the empty root and vertical content layouts; all
     * children are added later in onAdLoaded. Exceptions are swallowed, so a failure here leaves
     * the layouts null and the later build falls into onAdLoaded's catch.
     */
    public ZAdsFacebookNativeBanner(Context adsContext, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, GoogleAdConfig facebook) {
        super(adsContext);
        try {
            mAdsWidth = adsWidth;
            mAdsHeight = adsHeight;
            mAdsSize = adsSize;
            mFacebook = facebook;
            mRootLayout = new RelativeLayout(adsContext);
            RelativeLayout.LayoutParams layoutRootParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mRootLayout.setLayoutParams(layoutRootParams);
            mContentLayout = new LinearLayout(adsContext);
            LinearLayout.LayoutParams layoutContentParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mContentLayout.setLayoutParams(layoutContentParams);
            mContentLayout.setOrientation(LinearLayout.VERTICAL);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void loadAdsPartner() {
        try {
            // Each call replaces the previous NativeAd reference without destroying it, and this
            // object receives every SDK callback for the new ad.
            mFacebookNativeAd = new NativeAd(this.getContext(), mFacebook.placementId);
            mFacebookNativeAd.setAdListener(this);

            // A null or zero-length bid payload selects a normal placement load; any other value
            // loads the specific ad won in bidding.
            if ( mFacebook.bidPayload == null || mFacebook.bidPayload.length() == 0)
                mFacebookNativeAd.loadAd();
            else
                mFacebookNativeAd.loadAdFromBid(mFacebook.bidPayload);

        } catch (Exception ignored) {
        }
    }

    /**
     * Left empty, so pausing the banner does nothing to the native ad or to the web views.
     */
    @Override
    public final void pauseAdsPartner() {

    }

    /**
     * Left empty, matching pauseAdsPartner.
     */
    @Override
    public final void resumeAdsPartner() {

    }

    /**
     * Releases both web views, the native ad and the media view, then drops every view reference.
     * Each release is guarded by a null check, so a second call or a call before loading does
     * nothing harmful. Clearing mAdsListener means later web view or SDK callbacks, which all test
     * it for null, no longer reach the caller.
     */
    @Override
    public final void destroyAdsPartner() {
        try {
            if (mAdsWebView0 != null) {
                // The cache is cleared before destroy because a destroyed WebView must not be used
                // again.
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }
            if (mAdsWebView1 != null) {
                mAdsWebView1.clearCache(true);
                mAdsWebView1.destroyDrawingCache();
                mAdsWebView1.destroy();
                mAdsWebView1 = null;
            }
            if (mFacebookNativeAd != null) {
                mFacebookNativeAd.destroy();
                mFacebookNativeAd = null;
            }
            if (mMediaView != null) {
                mMediaView.destroy();
                mMediaView = null;
            }
            mAdsData = null;
            mAdsListener = null;
            mCustomMediaViewContainer = null;
            mClickLayout = null;
            mClickLayout1 = null;
            mFooterLayout = null;
            mHeaderLayout = null;
            mBodyLayout = null;
            mContentLayout = null;
            mRootLayout = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the SDK error code onto the framework's error types: the no-fill code becomes
     * AD_NO_FILL_ERROR and every other code becomes AD_RENDER_ERROR. The failed ad is then
     * destroyed and the message is logged.
     */
    @Override
    public final void onError(Ad ad, AdError adError) {
        try {
            if (mAdsListener != null && adError != null) {
                if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                else
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
            if (ad != null)
                ad.destroy();
            Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the whole banner once the SDK has an ad. Success is reported only later, when a web
     * view finishes rendering its HTML, not at this point.
     */
    @Override
    public final void onAdLoaded(Ad ad) {
        try {
            // Proceeds when the callback is for the current ad, or whenever no listener is set. A
            // callback for an older ad while a listener is present goes to the else branch and is
            // reported as a render error.
            if ((ad != null && ad == mFacebookNativeAd) || mAdsListener == null) {
                AdInfo adInfo = new AdInfo();
                // Each text is shaped by AdTextFormatter according to the banner size before it
                // goes into the template data.
                String formattedCallToAction = AdTextFormatter.formatCallToAction(mAdsSize, mFacebookNativeAd.getAdCallToAction());
                String formattedHeadline = AdTextFormatter.formatTitle(mAdsSize, mFacebookNativeAd.getAdHeadline());
                String formattedBody = AdTextFormatter.formatBody(mAdsSize, mFacebookNativeAd.getAdBodyText());
                adInfo.title = formattedHeadline;
                adInfo.callToAction = formattedCallToAction;
                adInfo.bodyText = formattedBody;
                // The same formatted body fills every body-like field, so templates that use any
                // of these names show the same text.
                adInfo.bodyDescription = formattedBody;
                adInfo.headline = formattedHeadline;
                adInfo.bodySummary = formattedBody;
                adInfo.body = formattedBody;
                adInfo.partnerName = "facebook";
                // URLs and trackers stay empty because clicks and impressions go through
                // registerViewForInteraction and the SDK callbacks instead.
                adInfo.clickUrl = "";
                adInfo.imageUrl = "";
                adInfo.iconUrl = "";
                adInfo.bodyContent = formattedBody;
                adInfo.clickTrackers = null;
                adInfo.impressionTrackers = null;
                adInfo.partnerParam = mFacebook.partnerParam;
                adInfo.partnerExtra = mFacebook.partnerExtra;
                // The list always holds exactly one entry, the configured tracking URL, even when
                // that value is null.
                ArrayList<String> list = new ArrayList<>();
                list.add(mFacebook.trackingUrl);
                adInfo.trackingUrls = list;

                // Rendering config is looked up by the size's string form and the partner name
                // "facebook" set just above.
                AdConfig2 adConfig2 = AdManager.getInstance().getConfig(ZAdsBannerSize.toString(mAdsSize), adInfo.partnerName);
                mAdsData = AdDataFactory.getInstance().create(adInfo, adConfig2, mAdsSize);

                // Defaults to filling the parent; an explicit size is used only when both sides
                // are positive. For example, 300 and 250 give a fixed 300x250 view, while 300 and
                // 0 keep match-parent.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                if (mAdsWidth > 0 && mAdsHeight > 0)
                    layoutParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);

                this.setLayoutParams(layoutParams);

                // Created for every size, but both known size branches replace it with a new
                // overlay, so only the unknown-size path keeps this instance.
                mClickLayout = new LinearLayout(getContext());
                mClickLayout.setLayoutParams(layoutParams);
                mClickLayout.setClickable(true);

                // Medium rectangle: the content column holds the media frame at wrap-content
                // height, then a footer frame filling the rest with one web view and its click
                // overlay on top.
                if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {

                    mCustomMediaViewContainer = new CustomMediaView(mAdsContext);
                    mCustomMediaViewContainer.setBackgroundColor(Color.BLACK);
                    LinearLayout.LayoutParams linearContentNativeMediaViewLayoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);

                    mMediaView = new MediaView(mAdsContext);
                    mMediaView.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams frameNativeMediaViewParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
                    frameNativeMediaViewParams.gravity = Gravity.CENTER;

                    mAdChoiceContainer = new FrameLayout(mAdsContext);
                    FrameLayout.LayoutParams frameAdChoiceContainerParams = new FrameLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
                    // Pins the AdChoices badge to the top-right corner of the media frame, over
                    // the media.
                    frameAdChoiceContainerParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    mAdChoiceContainer.setPadding(10, 10, 10, 10);
                    mAdChoiceContainer.setLayoutParams(frameAdChoiceContainerParams);

                    // The badge is bound to this specific native ad.
                    mAdChoicesView = new AdChoicesView(mAdsContext, mFacebookNativeAd, true);

                    mAdChoiceContainer.addView(mAdChoicesView);

                    mCustomMediaViewContainer.addView(mMediaView, frameNativeMediaViewParams);
                    mCustomMediaViewContainer.addView(mAdChoiceContainer);

                    mFooterLayout = new FrameLayout(mAdsContext);
                    FrameLayout.LayoutParams frameLayoutAdsWebViewParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);

                    mContentLayout.addView(mCustomMediaViewContainer, linearContentNativeMediaViewLayoutParams);
                    mContentLayout.addView(mFooterLayout, frameLayoutAdsWebViewParams);
                    // Transparent background lets the template's own colours show, and
                    // LOAD_NO_CACHE makes the HTML render without cached resources.
                    mAdsWebView0 = new WebView(this.getContext());
                    mAdsWebView0.setScrollContainer(false);
                    mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);
                    mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // Each web view reports onLoaded from its own page-finished event, so the
                    // full-page layout, which has two web views, can deliver onLoaded more than
                    // once.
                    mAdsWebView0.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            try {
                                if (mAdsListener != null)
                                    mAdsListener.onLoaded();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            try {
                                if (mAdsListener != null)
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    // Returns true only for ACTION_MOVE; down and up events return false and go on
                    // to the web view's normal handling.
                    mAdsWebView0.setOnTouchListener(new OnTouchListener() {
                        // Consume move events so the web view does not scroll
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            boolean eventConsumed = false;
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                eventConsumed = true;
                            }
                            return eventConsumed;
                        }

                    });
                    // The template's main HTML is loaded straight from the string. With a null
                    // base URL, the page has no origin for relative links.
                    String html = mAdsData.template.mainHtml;
                    LinearLayout.LayoutParams linearContentVideoMediaViewLayoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                    mAdsWebView0.setLayoutParams(linearContentVideoMediaViewLayoutParams);
                    mAdsWebView0.setVerticalScrollBarEnabled(false);
                    mAdsWebView0.setHorizontalScrollBarEnabled(false);
                    mAdsWebView0.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

                    // Added after the web view in the same FrameLayout, so it is drawn on top and
                    // receives taps first.
                    mClickLayout = new LinearLayout(this.getContext());
                    mClickLayout.setLayoutParams(layoutParams);
                    mClickLayout.setClickable(true);
                    mFooterLayout.addView(mAdsWebView0, linearContentVideoMediaViewLayoutParams);
                    mFooterLayout.addView(mClickLayout, linearContentVideoMediaViewLayoutParams);

                    // The root itself is attached to this view once, after the size branches.
                    mRootLayout.addView(mContentLayout);
                } else if (mAdsSize == ZAdsBannerSize.FULL_PAGE) {
                    // A weight sum of 10 with header weight 2 and body weight 8 splits the height
                    // 20/80. For example, 1000 px gives a 200 px header and an 800 px body. Both
                    // children use height 0 so their weights decide the size.
                    mContentLayout.setWeightSum(10f);

                    LinearLayout.LayoutParams layoutHeaderParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, 0);
                    layoutHeaderParams.weight = 2f;
                    mHeaderLayout = new FrameLayout(mAdsContext);
                    mHeaderLayout.setLayoutParams(layoutHeaderParams);
                    // The header web view renders mainHtml with the same transparent, no-cache,
                    // no-scroll setup as in the medium rectangle.
                    mAdsWebView0 = new WebView(this.getContext());
                    mAdsWebView0.setScrollContainer(false);
                    mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);
                    mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mAdsWebView0.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            try {
                                if (mAdsListener != null)
                                    mAdsListener.onLoaded();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            try {
                                if (mAdsListener != null)
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    mAdsWebView0.setOnTouchListener(new OnTouchListener() {
                        // Consume move events so the web view does not scroll
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            boolean eventConsumed = false;
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                eventConsumed = true;
                            }
                            return eventConsumed;
                        }

                    });
                    String html = mAdsData.template.mainHtml;
                    LinearLayout.LayoutParams linearContentVideoMediaViewLayoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                    mAdsWebView0.setLayoutParams(linearContentVideoMediaViewLayoutParams);
                    mAdsWebView0.setVerticalScrollBarEnabled(false);
                    mAdsWebView0.setHorizontalScrollBarEnabled(false);
                    mAdsWebView0.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

                    mClickLayout = new LinearLayout(this.getContext());
                    mClickLayout.setLayoutParams(layoutParams);
                    mClickLayout.setClickable(true);

                    // The overlay is added after the web view so it sits above it inside the
                    // header frame.
                    mHeaderLayout.addView(mAdsWebView0, linearContentVideoMediaViewLayoutParams);
                    mHeaderLayout.addView(mClickLayout, linearContentVideoMediaViewLayoutParams);

                    mBodyLayout = new LinearLayout(mAdsContext);
                    mBodyLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutBodyParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, 0);
                    layoutBodyParams.weight = 8f;

                    // The body column repeats the medium-rectangle structure: the media frame with
                    // the AdChoices badge, then a footer with a second web view.
                    mCustomMediaViewContainer = new CustomMediaView(mAdsContext);
                    mCustomMediaViewContainer.setBackgroundColor(Color.BLACK);
                    LinearLayout.LayoutParams linearContentNativeMediaViewLayoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);

                    mMediaView = new MediaView(mAdsContext);
                    mMediaView.setGravity(Gravity.CENTER);

                    FrameLayout.LayoutParams frameNativeMediaViewParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
                    frameNativeMediaViewParams.gravity = Gravity.CENTER;


                    mAdChoiceContainer = new FrameLayout(mAdsContext);
                    FrameLayout.LayoutParams frameAdChoiceContainerParams = new FrameLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
                    frameAdChoiceContainerParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    mAdChoiceContainer.setPadding(10, 10, 10, 10);
                    mAdChoiceContainer.setLayoutParams(frameAdChoiceContainerParams);


                    mAdChoicesView = new AdChoicesView(mAdsContext, mFacebookNativeAd, true);

                    mAdChoiceContainer.addView(mAdChoicesView);

                    mCustomMediaViewContainer.addView(mMediaView, frameNativeMediaViewParams);
                    mCustomMediaViewContainer.addView(mAdChoiceContainer);

                    mFooterLayout = new FrameLayout(mAdsContext);
                    FrameLayout.LayoutParams frameLayoutAdsWebViewParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                    // The second web view is configured like the first and reports load and error
                    // events to the same listener.
                    mAdsWebView1 = new WebView(this.getContext());
                    mAdsWebView1.setScrollContainer(false);
                    mAdsWebView1.setBackgroundColor(Color.TRANSPARENT);
                    mAdsWebView1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    mAdsWebView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mAdsWebView1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            try {
                                if (mAdsListener != null)
                                    mAdsListener.onLoaded();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            try {
                                if (mAdsListener != null)
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    mAdsWebView1.setOnTouchListener(new OnTouchListener() {
                        // Consume move events so the web view does not scroll
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            boolean eventConsumed = false;
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                eventConsumed = true;
                            }
                            return eventConsumed;
                        }

                    });
                    // The footer shows the template's extraHtml, while the header shows mainHtml.
                    html = mAdsData.template.extraHtml;
                    LinearLayout.LayoutParams linearContentVideoMediaViewLayoutParams1 = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                    mAdsWebView1.setLayoutParams(linearContentVideoMediaViewLayoutParams1);
                    mAdsWebView1.setVerticalScrollBarEnabled(false);
                    mAdsWebView1.setHorizontalScrollBarEnabled(false);
                    mAdsWebView1.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


                    // Gives the second web view its own registered click overlay, so taps in the
                    // footer also count as ad clicks.
                    mClickLayout1 = new LinearLayout(this.getContext());
                    mClickLayout1.setLayoutParams(layoutParams);
                    mClickLayout1.setClickable(true);

                    mFooterLayout.addView(mAdsWebView1, linearContentVideoMediaViewLayoutParams1);
                    mFooterLayout.addView(mClickLayout1, linearContentVideoMediaViewLayoutParams1);

                    mBodyLayout.addView(mCustomMediaViewContainer, linearContentNativeMediaViewLayoutParams);
                    mBodyLayout.addView(mFooterLayout, frameLayoutAdsWebViewParams);

                    // The header and body are added with their weight params, which produces the
                    // 2:8 split.
                    mContentLayout.addView(mHeaderLayout, layoutHeaderParams);
                    mContentLayout.addView(mBodyLayout, layoutBodyParams);

                    mRootLayout.addView(mContentLayout);
                } else if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                // Attaches the finished tree for every size, including the unrecognised case.
                this.addView(mRootLayout);
                // Each overlay is registered as both the ad view and its only clickable view,
                // together with the media view; mClickLayout is registered before mClickLayout1.
                if (mClickLayout != null) {
                    ArrayList<View> clickableViews0 = new ArrayList<>();
                    clickableViews0.add(mClickLayout);
                    mFacebookNativeAd.registerViewForInteraction(mClickLayout, mMediaView, clickableViews0);
                }
                if (mClickLayout1 != null) {
                    ArrayList<View> clickableViews1 = new ArrayList<>();
                    clickableViews1.add(mClickLayout1);
                    mFacebookNativeAd.registerViewForInteraction(mClickLayout1, mMediaView, clickableViews1);
                }
            } else {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
        } catch (Exception e) {
            try {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Forwards the SDK's impression event unchanged; impressions are not counted by this class
     * itself.
     */
    @Override
    public final void onLoggingImpression(Ad ad) {
        try {
            if (mAdsListener != null)
                mAdsListener.onImpression();
        } catch (Exception ignored) {
        }
    }

    /**
     * Media download completion is ignored; load success comes only from the web views.
     */
    @Override
    public final void onMediaDownloaded(Ad ad) {
    }

    /**
     * A single SDK click produces two listener events, onClicked first and then onInteracted.
     */
    @Override
    public final void onAdClicked(Ad ad) {
        try {
            if (mAdsListener != null) {
                mAdsListener.onClicked();
                mAdsListener.onInteracted();
            }
        } catch (Exception ignored) {
        }
    }

}
