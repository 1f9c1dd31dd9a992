/*
 * WebView client that passes every link the ad page tries to open to the activity's
 * handleUrlFromWebView and returns true, so the WebView itself never navigates.
 */
package com.dorrivo.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivo.Dorrivo;

class ZAdsActivity$13 extends WebViewClient {
    final  ZAdsActivity activity;

    ZAdsActivity$13(ZAdsActivity activity) {
        this.activity = activity;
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
