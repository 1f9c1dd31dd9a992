/*
 * Requests an InMobi native ad and renders its content as HTML in a WebView, covered by a
 * transparent layer that reports taps back to InMobi. loadAdsPartner checks the partner key and
 * creates the native ad with this object as its listener. onAdLoadSucceeded requires a screenshot
 * URL and an icon URL. It formats the texts by size, builds AdInfo and then AdData through
 * AdDataFactory, and loads the HTML. It then stacks the click layer on top and fires the ad's
 * impression trackers. The host is told the ad has loaded only when the page finishes rendering.
 * destroyAdsPartner tears down the WebView and the native object.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import androidx.annotation.NonNull;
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
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.data.AdData;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.format.AdTextFormatter;
import com.dorrivo.core.AdDataFactory;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.AdManager;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.util.LayoutSizes;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the native listener so that the InMobiNative can be created with this object as its
 * callback.
 */
public final class ZAdsInMobiNativeBanner extends ZAdsPartnerBannerAbstract implements InMobiNative.NativeAdListener {

    static final String TAG = ZAdsInMobiNativeBanner.class.getSimpleName();

    /**
     * The root holds the WebView first and the click layer second. Because the click layer is
     * added later, it sits on top.
     */
    private RelativeLayout mRootLayout = null;
    private LinearLayout mClickLayout = null;

    /**
     * The current native request. onAdLoadSucceeded ignores callbacks for any other instance.
     */
    InMobiNative mInMobiNative = null;

    private ZAdsBannerSize mAdsSize = null;

    /**
     * Partner config: key, coordinates, source ids and impression URL. mAdsData holds the AdData
     * built from the loaded ad.
     */
    private GoogleAdConfig mInMobi = null;
    private AdData mAdsData = null;

    /**
     * Passed to ImpressionTracker.track with every tracker URL.
     */
    private String mAdsContentId = "";

    public ZAdsInMobiNativeBanner(Context context,
                                  ZAdsBannerSize bannerSize,
                                  int bannerWidth,
                                  int bannerHeight,
                                  GoogleAdConfig adsData,
                                  String adsId) {
        // Only the config is stored here; no SDK call happens until loadAdsPartner.
        super(context);

        try {
            mAdsWidth = bannerWidth;
            mAdsHeight = bannerHeight;
            mAdsSize = bannerSize;
            mInMobi = adsData;
            mAdsContentId = adsId;

            mRootLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);
            mRootLayout.setLayoutParams(rootLayoutParams);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadAdsPartner() {
        // An exception that reaches this method's outer catch does not notify the listener.
        try {
            // Trimming makes a key of only spaces count as empty.
            if (mInMobi == null || mInMobi.partnerKey == null || mInMobi.partnerKey.trim().length() == 0) {
                // Trường hợp không có dữ liệu >> thông báo Failed
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                return;
            }

            // Expected format: "<accountId>/<placementId>"
            String[] phs = mInMobi.partnerKey.split("/");

            // "123/456" passes. "123", "a/b/c" and "123/" fail, because split drops trailing empty
            // parts. "/456" passes with an empty account id.
            if (phs == null || phs.length != 2) {
                // Trường hợp sai lệch data thông báo Failed
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                return;
            }

            String accountId = phs[0];
            String placementId = phs[1];

            // Initialises the SDK and raises its log level to DEBUG on every load.
            InMobiSdk.init(Dorrivo.SharedContext, accountId);
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

            // A coordinate of exactly 0 counts as unset. This block has no inner try, so a failure
            // here ends the load silently.
            if (mInMobi != null && mInMobi.latitude != 0 && mInMobi.longitude != 0) {
                Location location = new Location("vi");
                location.setLatitude(mInMobi.latitude);
                location.setLongitude(mInMobi.longitude);
                InMobiSdk.setLocation(location);
            }

            long placementid;
            try {
                // Non-numeric text throws NumberFormatException, which is reported as no fill.
                placementid = Long.valueOf(placementId);
            } catch (Exception ex) {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                return;
            }

            // The value -1 is treated as "no placement".
            if (placementid == -1) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                }
                return;
            }

            // The result arrives in onAdLoadSucceeded or onAdLoadFailed on this object.
            mInMobiNative = new InMobiNative(Dorrivo.SharedContext, placementid, this);

            mInMobiNative.load();

        } catch (Exception e) {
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

            // The WebView is removed from the root before destroy() so that no parent still holds
            // a destroyed view.
            if (mAdsWebView0 != null) {
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                if (mRootLayout != null) {
                    mRootLayout.removeView(mAdsWebView0);
                }
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }

            // The native object is destroyed before the references are cleared, so later SDK
            // callbacks find a null listener.
            if (mInMobiNative != null) {
                mInMobiNative.destroy();
                mInMobiNative = null;
            }

            mAdsData = null;

            mClickLayout = null;
            mAdsListener = null;
            mInMobi = null;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdImpressed(@NonNull InMobiNative inmobiNative) {
        // Logged only; impressions are reported from onPageFinished and the tracker loop instead.
        Dorrivo.e(TAG, "onAdImpressed");
    }

    @Override
    public void onAdClicked(@NonNull InMobiNative inmobiNative) {
        // Logged only; clicks are reported from the click layer.
        Dorrivo.e(TAG, "onAdClicked");
    }

    @Override
    public void onMediaPlaybackComplete(@NonNull InMobiNative inmobiNative) {
        Dorrivo.e(TAG, "onMediaPlaybackComplete");
    }

    @Override
    public void onAdStatusChanged(@NonNull InMobiNative inmobiNative) {
        Dorrivo.e(TAG, "onAdStatusChanged");
    }

    // Success AdsLoaded
    @Override
    public void onAdLoadSucceeded(@NonNull InMobiNative inmobiNative) {
        try {
            // Rejects a callback for an object that is not the current request, for example a
            // request replaced by a later load.
            if ((inmobiNative == null || inmobiNative != mInMobiNative) && mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }

            // The raw ad content is JSON, read below for screenshots and impression trackers.
            JSONObject adJSON = mInMobiNative.getCustomAdContent();

            if (adJSON == null && mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }

            String sUrl = null;
            // A payload like {"screenshots":{"url":"u"}} gives sUrl "u". If the key is missing or
            // the URL is empty, the load is reported as a render error.
            if (adJSON.has("screenshots")) {
                JSONObject screenshots = adJSON.optJSONObject("screenshots");

                if (screenshots != null && screenshots.has("url")) {
                    sUrl = screenshots.optString("url", "");
                }
            }

            if ((sUrl == null || sUrl.length() == 0) && mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }

            String sIconUrl = null;
            // An icon URL is also required; a missing or empty one fails the load.
            if (mInMobiNative.getAdIconUrl() != null) {
                sIconUrl = mInMobiNative.getAdIconUrl();
            }

            if ((sIconUrl == null || sIconUrl.length() == 0) && mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                return;
            }

            AdInfo adInfo = new AdInfo();

            // AdTextFormatter
            String sCallToAction = AdTextFormatter.formatCallToAction(mAdsSize, mInMobiNative.getAdCtaText());
            String sTitle = AdTextFormatter.formatTitle(mAdsSize, mInMobiNative.getAdTitle());
            String sDescription = AdTextFormatter.formatDescription(mAdsSize, mInMobiNative.getAdDescription());

            // The formatted title and description fill several AdInfo fields each, so every
            // template slot gets a value.
            adInfo.title = sTitle;
            adInfo.callToAction = sCallToAction;
            adInfo.description = sDescription;
            adInfo.shortDescription = sDescription;
            adInfo.headline = sTitle;
            adInfo.longDescription = sDescription;
            adInfo.body = sDescription;
            adInfo.partner = "inmobi";
            adInfo.imageUrl = sUrl;
            adInfo.coverImageUrl = sUrl;
            adInfo.iconUrl = sIconUrl;
            adInfo.rating = mInMobiNative.getAdRating();
            adInfo.summary = sDescription;
            adInfo.extraLink = null;
            adInfo.extraMedia = null;
            adInfo.sourceId = mInMobi.sourceId;
            adInfo.sourceKey = mInMobi.sourceKey;

            ArrayList<String> impression = new ArrayList<>();
            // The impression URL comes from the config, not from the ad payload.
            impression.add(mInMobi.impressionUrl);
            adInfo.impressionUrls = impression;

            // Create AdsData
            AdConfig2 ac2 = AdManager.getInstance().getAdConfig(ZAdsBannerSize.toString(mAdsSize), "inmobi");
            AdDataFactory.getInstance();
            mAdsData = AdDataFactory.createAdData(adInfo, ac2, mAdsSize);

            mAdsWebView0 = new WebView(getContext());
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

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                        }

                    } catch (Exception ignored) {
                    }
                }
            });

            // Block scrolling inside the ad web view
            mAdsWebView0.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only move events are consumed, so down and up events still reach the view.
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });

            String adsHTML = mAdsData.content.html;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // Uses the stored size only when both sides are positive. For example, 320 and 50 give
            // a 320x50 px WebView; otherwise it matches the parent.
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                layoutParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            // The same params object sizes this view, the WebView and the click layer, so all
            // three match.
            setLayoutParams(layoutParams);
            mAdsWebView0.setLayoutParams(layoutParams);
            mAdsWebView0.setVerticalScrollBarEnabled(false);
            mAdsWebView0.setHorizontalScrollBarEnabled(false);
            // The HTML is loaded with no base URL and no history URL.
            mAdsWebView0.loadDataWithBaseURL(null, adsHTML, "text/html", "UTF-8", null);
            mRootLayout.addView(mAdsWebView0, layoutParams);

            // The click layer covers the WebView, so taps reach this layer rather than the HTML.
            mClickLayout = new LinearLayout(getContext());
            mClickLayout.setLayoutParams(layoutParams);

            mClickLayout.setClickable(true);
            mClickLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mInMobiNative != null) {
                            // Reports the click to InMobi and opens the landing page, then tells
                            // the host.
                            mInMobiNative.reportAdClickAndOpenLandingPage();
                        }

                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onClick", e);
                    }
                }
            });

            // ImpressionTracker
            if (adJSON.has("impressionTrackers")) {
                JSONArray impressionTrackers = adJSON.optJSONArray("impressionTrackers");
                if (impressionTrackers != null && impressionTrackers.length() != 0) {
                    for (int i = 0; i < impressionTrackers.length(); i++) {
                        String sImpressionTracker = impressionTrackers.optString(i, "");

                        if (sImpressionTracker == null || sImpressionTracker.trim().length() == 0) {
                            continue;
                        }

                        // "$TS" is replaced with the current epoch time in milliseconds, so
                        // "x?t=$TS" becomes "x?t=" followed by that number.
                        sImpressionTracker = sImpressionTracker.replace("$TS", String.valueOf(System.currentTimeMillis()));

                        // getInstance() is called, but track is used statically with the tracker
                        // URL and content id.
                        ImpressionTracker.getInstance();
                        ImpressionTracker.track(sImpressionTracker, mAdsContentId);
                    }
                }
            }

            // Added after the WebView so that it sits on top.
            mRootLayout.addView(mClickLayout, layoutParams);

            // The root is attached last, so a failure earlier in this method leaves nothing
            // half-built in this view.
            addView(mRootLayout);

        } catch (Exception e) {
            // Any exception while building the ad is logged and reported as a render error.
            Dorrivo.e(TAG, e.toString());
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    @Override
    public void onAdFullScreenWillDisplay(InMobiNative mInMobiNative) {
        // Logged only.
        Dorrivo.e(TAG, "onAdFullScreenWillDisplay");
    }

    @Override
    public void onAdFullScreenDisplayed(InMobiNative mInMobiNative) {
        Dorrivo.e(TAG, "onAdFullScreenDisplayed");
    }

    @Override
    public void onUserWillLeaveApplication(InMobiNative mInMobiNative) {
        // Logged only.
        Dorrivo.e(TAG, "onUserWillLeaveApplication");
    }

    @Override
    public void onAdFullScreenDismissed(InMobiNative mInMobiNative) {
        Dorrivo.e(TAG, "onAdFullScreenDismissed");
    }

    @Override
    public void onAdLoadFailed(@NonNull InMobiNative inmobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
        try {
            if (mAdsListener != null && inMobiAdRequestStatus != null) {
                if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                } else {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            }

            if (inmobiNative != null) {
                inmobiNative.destroy();
            }

            Dorrivo.e(TAG, "onError: " + inMobiAdRequestStatus.getMessage());
        } catch (Exception ignored) {
            Dorrivo.e(TAG, "onAdLoadFailed: ");
        }
    }
}
