/*
 * A banner view that shows an HTML ad in a WebView with a Facebook instream video layered over it,
 * the video URL taken from a VAST document. loadAdsPartner builds the layout, loads the HTML and
 * starts VastParser. Its vastReady callback creates an InstreamVideoAdView, adds it to the shared
 * root FrameLayout and loads it, with this class as the video's listener. The video callbacks
 * report load, failure and completion to mAdsListener, and map impression, click, completion and
 * close to VAST tracking URLs sent through ImpressionTracker. destroyAdsPartner tears down both
 * views and drops the listeners.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.data.AdData;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.core.AdDataFactory;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.AdManager;
import com.dorrivo.core.ClickHandler;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.VastParser.VastParserListener;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.util.LayoutSizes;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ZAdsFacebookVideoBanner extends ZAdsPartnerBannerAbstract implements InstreamVideoAdListener {
    private static final String TAG = ZAdsFacebookVideoBanner.class.getSimpleName();

    /**
     * Dark container holding the WebView and, later, the video view; it is attached to this view
     * at the end of loadAdsPartner.
     */
    FrameLayout mRootLayout = null;
    /**
     * Set in vastReady and null until then; onAdsVastEvent does nothing while it is null.
     */
    VastModel mVastModel = null;
    /**
     * Cleared by destroyAdsPartner, so a vastReady that arrives after destroy returns without
     * creating the video view.
     */
    VastParser mVastParser = null;
    private VastParserListener mVastParserListener = null;

    private AdInfo mAdsData = null;
    private AdData mAdsRenderData = null;

    /**
     * Created only when the VAST model yields a non-empty video URL.
     */
    InstreamVideoAdView mAdView = null;
    private ZAdsBannerSize mAdSize = null;
    /**
     * Sent with every URL list handed to ImpressionTracker.
     */
    private String mAdsContentId = "";

    /**
     * If anything here throws, the exception is swallowed and the fields not yet assigned keep
     * their defaults; a null mRootLayout then makes loadAdsPartner fail inside its outer catch.
     */
    public ZAdsFacebookVideoBanner(Context context, ZAdsBannerSize size, int width, int height, AdInfo adsData,
            String contentId) {
        super(context);
        try {
            mAdsWidth = width;
            mAdsHeight = height;
            mAdsData = adsData;
            mAdSize = size;
            mAdsContentId = contentId;

            mRootLayout = new FrameLayout(context);
            mRootLayout.setBackgroundColor(Color.parseColor("#2C2C2C"));

            FrameLayout.LayoutParams rootLayoutParams =
                    new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            rootLayoutParams.gravity = Gravity.CENTER;

            mRootLayout.setLayoutParams(rootLayoutParams);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            // Below Lollipop no views are built, and only AD_RENDER_ERROR is reported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            } else {
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);

                LinearLayout.LayoutParams rootLayoutParams = layoutParams;
                // Example: width 320 and height 250 give a fixed 320x250 box; if either is zero or
                // negative, the view fills its parent.
                if (mAdsWidth > 0 && mAdsHeight > 0) {
                    rootLayoutParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
                }

                setBackgroundColor(Color.TRANSPARENT);
                setLayoutParams(rootLayoutParams);

                FrameLayout.LayoutParams webLayoutParams =
                        new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);

                // webview
                mAdsWebView0 = new WebView(getContext());
                mAdsWebView0.setScrollContainer(false);
                mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);
                mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mAdsWebView0.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            if (url != null && url.contains("dorrivo")) {
                                ClickHandler.getInstance().handleUrl(url);
                            }
                        } catch (Exception e) {
                        }
                        // Always returning true keeps every navigation out of the WebView. Only
                        // URLs containing "dorrivo" go to ClickHandler, and all others are dropped.
                        return true;
                    }
                });
                // Only ACTION_MOVE is consumed, so the page cannot be dragged while taps still
                // reach the WebView and its links.
                mAdsWebView0.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                // A null mAdsData throws here and lands in the outer catch, so nothing is added
                // and no listener is told.
                AdConfig2 config =
                        AdManager.getInstance().getAdConfig(ZAdsBannerSize.toString(mAdSize), mAdsData.zoneId);

                // initialize is called before every create.
                AdDataFactory.initialize();
                mAdsRenderData = AdDataFactory.create(mAdsData, config, mAdSize);

                // A null content throws here, with the same silent outcome as a missing mAdsData.
                String adsHtml = mAdsRenderData.content.html;

                mAdsWebView0.setLayoutParams(webLayoutParams);
                mAdsWebView0.setVerticalScrollBarEnabled(false);
                mAdsWebView0.setHorizontalScrollBarEnabled(false);
                mAdsWebView0.loadDataWithBaseURL(null, adsHtml, "text/html", "UTF-8", null);

                // The WebView is added first, so the video view added later in vastReady draws
                // above it.
                mRootLayout.addView(mAdsWebView0);

                FrameLayout.LayoutParams videoLayoutParams =
                        new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
                // The video box is 16:9 from the width, with integer division: 320 gives 320x180
                // and 100 gives 100x56. Without a width, it spans the parent and wraps its content
                // in height.
                if (mAdsWidth > 0) {
                    videoLayoutParams =
                            new FrameLayout.LayoutParams(mAdsWidth, (mAdsWidth * 9) / 16);
                }
                videoLayoutParams.gravity = Gravity.CENTER;

                try {
                    final FrameLayout.LayoutParams finalVideoLayoutParams = videoLayoutParams;
                    mVastParserListener = new VastParserListener() {
                        @Override
                        public void vastReady() {
                            try {
                                if (mVastParser == null) {
                                    return;
                                }
                                // A null model or an empty video URL both report AD_RENDER_ERROR
                                // and stop before any video view exists.
                                mVastModel = mVastParser.getModel();
                                if (mVastModel == null) {
                                    if (mAdsListener != null) {
                                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                    }
                                    return;
                                }

                                String adsVideoUrl = mVastModel.getVideoUrl();
                                if (adsVideoUrl == null || adsVideoUrl.length() == 0) {
                                    if (mAdsListener != null) {
                                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                    }
                                    return;
                                }

                                // The SDK AdSize uses the same width * 9 / 16 rule as the layout
                                // params.
                                mAdView = new InstreamVideoAdView(
                                        mAdsContext,
                                        adsVideoUrl,
                                        new AdSize(mAdsWidth, (mAdsWidth * 9) / 16));

                                mRootLayout.addView(mAdView, finalVideoLayoutParams);
                                // The listener is set before loadAd, so onAdLoaded or onError
                                // reach this class.
                                mAdView.setAdListener(ZAdsFacebookVideoBanner.this);
                                mAdView.loadAd();

                            } catch (Exception e) {
                                if (mAdsListener != null) {
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                }
                            }
                        }

                        @Override
                        public void vastError(int errorCode) {
                            try {
                                if (mAdsListener != null) {
                                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                                }
                            } catch (Exception e) {
                            }
                        }
                    };

                    mVastParser = new VastParser(mAdsContext, mVastParserListener);
                    mVastParser.load(mAdsData.vastUrl);
                } catch (Exception e) {
                    Dorrivo.e(TAG, "loadAdsPartner", e);
                }

                // The root is attached even when VAST setup failed, so the HTML part still shows.
                addView(mRootLayout);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, e.toString());
        }
    }

    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    @Override
    public void destroyAdsPartner() {
        try {
            // Nulling the parser first makes any pending vastReady return early.
            mVastParser = null;
            if (mAdsWebView0 != null) {
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                if (mRootLayout != null) {
                    mRootLayout.removeView(mAdsWebView0);
                }
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }
            if (mAdView != null) {
                mAdView.destroy();
            }

            mAdsData = null;
            // With the listeners gone, later SDK callbacks report nothing, but mVastModel is kept,
            // so tracking URLs can still fire.
            mAdsListener = null;
            mAdsVastListener = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdVideoComplete(Ad ad) {
        try {
            Dorrivo.e(TAG, "onAdVideoComplete");
            if (mAdView != null) {
                mAdView.setVisibility(INVISIBLE);
                mAdView.setClickable(false);
                mAdView.setEnabled(false);
            }

            if (mAdsListener != null) {
                mAdsListener.onNext();
            }

            onAdsVastEvent(FacebookAdEvent.COMPLETED);
            onAdsVastEvent(FacebookAdEvent.CLOSED);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            if (mAdsListener != null && adError != null) {
                // A no-fill code maps to AD_NO_FILL_ERROR and any other code to AD_RENDER_ERROR; a
                // null adError reports nothing. The ad is destroyed either way.
                if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                } else {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            }

            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            Dorrivo.e(TAG, "onAdLoaded");
            // Listeners hear onLoaded before show is called, and show only runs once the SDK has
            // loaded the ad.
            if (mAdsListener != null) {
                mAdsListener.onLoaded();
            }
            if (mAdView != null) {
                mAdView.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        try {
            Dorrivo.e(TAG, "onAdClicked");
            onAdsVastEvent(FacebookAdEvent.CLICKED);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        try {
            Dorrivo.e(TAG, "onLoggingImpression");
            // The SDK impression is treated as the start of playback, firing the impression,
            // creativeView and start URLs.
            onAdsVastEvent(FacebookAdEvent.STARTED);
        } catch (Exception e) {
        }
    }


    /**
     * Collects the VAST URLs for one event from mVastModel and sends them with the content id;
     * every failure is logged and nothing is rethrown.
     */
    private void onAdsVastEvent(FacebookAdEvent adEvent) {
        try {
            if (mVastModel == null) {
                return;
            }

            HashMap<VastEvent, List<String>> vastTrackingEvents = null;
            List<String> impressionList = null;
            String clickys = null;
            List<String> clickTrackingList = null;
            // Whatever was read before a failure is still used below
            try {
                vastTrackingEvents = mVastModel.getTrackingEvents();
                impressionList = mVastModel.getImpressions();
                clickys = mVastModel.getClicks().getClickThrough();
                clickTrackingList = mVastModel.getClicks().getClickTracking();
            } catch (Exception e) {
                Dorrivo.e(TAG, "onAdsVastEvent", e);
            }

            List<String> urlList = new ArrayList<>();

            switch (adEvent) {
                case STARTED:
                    if (impressionList != null && impressionList.size() != 0) {
                        urlList.addAll(impressionList);
                    }
                    // A null tracking map throws here; the outer catch logs it, and the
                    // impressions already gathered are never sent.
                    List<String> creativeViewList = vastTrackingEvents.get(VastEvent.creativeView);
                    if (creativeViewList != null && creativeViewList.size() != 0) {
                        urlList.addAll(creativeViewList);
                    }
                    List<String> startList = vastTrackingEvents.get(VastEvent.start);
                    if (startList != null && startList.size() != 0) {
                        urlList.addAll(startList);
                    }
                    break;
                case COMPLETED:
                    // COMPLETED and CLOSED replace the list with the model's own list, which may
                    // be null; the check below covers that.
                    urlList = vastTrackingEvents.get(VastEvent.complete);
                    break;
                case CLICKED:
                    if (clickys != null && clickys.length() != 0) {
                        urlList.add(clickys);
                    }
                    if (clickTrackingList != null && clickTrackingList.size() != 0) {
                        urlList.addAll(clickTrackingList);
                    }
                    break;
                case CLOSED:
                    urlList = vastTrackingEvents.get(VastEvent.close);
                    break;
                default:
                    break;
            }

            if (urlList != null && urlList.size() != 0) {
                // init runs before each track call.
                ImpressionTracker.init();
                ImpressionTracker.track(urlList, mAdsContentId);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
    }

    /**
     * The ad lifecycle points this banner reports as VAST tracking: STARTED from the impression,
     * CLICKED from a click, then COMPLETED and CLOSED together when the video ends.
     */
    enum FacebookAdEvent {
        STARTED, COMPLETED, CLOSED, CLICKED
    }
}
