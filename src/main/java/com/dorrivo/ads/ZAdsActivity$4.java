/*
 * WebView client for the ad content page. On load, it runs the activity's impression and
 * active-view check. On a test device with an open OM session, it also registers the content view
 * with that session. Link requests go to handleUrlFromWebView and are always reported as handled.
 */
package com.dorrivo.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.config.AdConfig2;

class ZAdsActivity$4 extends WebViewClient {
    final  ZAdsActivity activity;

    ZAdsActivity$4(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        Dorrivo.d(ZAdsActivity.TAG, "Dorrivo onLoaded");

        try {
            this.activity.checkIfHaveImpressionAndActiveView();
            // Registration needs both the test-device flag and a non-null session, and passes the
            // ad info from mAdsData.
            if (AdConfig2.isTestDevice && this.activity.mOMSession != null) {
                this.activity.mOMSession.registerAdView(this.activity.mAdsContentView, this.activity.mAdsData.adInfo);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "Dorrivo onPageFinished", e);
        }

    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            this.activity.handleUrlFromWebView(url);
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "Dorrivo shouldOverrideUrlLoading", e);
        }

        return true;
    }
}
