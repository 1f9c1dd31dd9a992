/* Stand-in, written for the build, for ZAdsDorrivoHtmlBanner of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsAction;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.core.ClickHandler;
import com.dorrivo.model.data.AdData;
import com.dorrivo.util.LayoutSizes;

/**
 * Html banner of the ad server: the creative (content html, else the template page) is drawn in
 * a web view. Loaded when the page is finished, failed when it can't be drawn. Links of the page
 * are clicks (the target opens outside the app); the zads:// links of ZAdsAction report the
 * page's actions.
 */
public class ZAdsDorrivoHtmlBanner extends ZAdsPartnerBannerAbstract {
    static final String TAG = ZAdsDorrivoHtmlBanner.class.getSimpleName();

    protected final ZAdsBannerSize mAdsSize;
    protected AdData mAdsData;
    private boolean mPageLoaded = false;

    public ZAdsDorrivoHtmlBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdData adData) {
        super(context);
        mAdsSize = adsSize;
        mAdsWidth = adsWidth;
        mAdsHeight = adsHeight;
        mAdsData = adData;
    }

    /** The html drawn by this banner. */
    protected String getAdsHtml() {
        if (mAdsData == null) {
            return null;
        }
        if (mAdsData.content != null && mAdsData.content.html != null && mAdsData.content.html.length() != 0) {
            return mAdsData.content.html;
        }
        return mAdsData.template != null ? mAdsData.template.mainHtml : null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadAdsPartner() {
        try {
            String html = getAdsHtml();
            if (html == null || html.length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                params = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(params);
            mAdsWebView0 = new WebView(getContext());
            mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);
            mAdsWebView0.setVerticalScrollBarEnabled(false);
            mAdsWebView0.setHorizontalScrollBarEnabled(false);
            mAdsWebView0.getSettings().setJavaScriptEnabled(true);
            mAdsWebView0.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // drags don't scroll the ad
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            mAdsWebView0.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!mPageLoaded) {
                        mPageLoaded = true;
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                        }
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (!mPageLoaded && mAdsListener != null) {
                        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    handleUrl(url);
                    return true;
                }
            });
            addView(mAdsWebView0, new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            mAdsWebView0.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    /** A link of the page: an action of ZAdsAction, else a click that opens the target. */
    protected void handleUrl(String url) {
        if (url == null || mAdsListener == null) {
            return;
        }
        switch (url) {
            case ZAdsAction.URL_ACTION_CLOSE:
                mAdsListener.onClosed();
                break;
            case ZAdsAction.URL_ACTION_INTERACT:
                mAdsListener.onInteracted();
                break;
            case ZAdsAction.URL_ACTION_CTA:
                mAdsListener.onAction();
                break;
            case ZAdsAction.URL_ACTION_TARGET:
                mAdsListener.onClicked();
                break;
            case ZAdsAction.URL_ACTION_SOUND_ON:
            case ZAdsAction.URL_ACTION_SOUND_OFF:
                break;
            default:
                mAdsListener.onClicked();
                ClickHandler.getInstance().handleUrl(url);
        }
    }

    @Override
    public void pauseAdsPartner() {
        if (mAdsWebView0 != null) {
            mAdsWebView0.onPause();
        }
    }

    @Override
    public void resumeAdsPartner() {
        if (mAdsWebView0 != null) {
            mAdsWebView0.onResume();
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            removeAllViews();
            if (mAdsWebView0 != null) {
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }
}
