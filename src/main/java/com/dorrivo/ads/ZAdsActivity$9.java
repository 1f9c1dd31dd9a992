/*
 * WebView client that only logs when a page finishes and routes every link to
 * handleUrlFromWebView. It returns true so navigation never happens inside the WebView; handler
 * errors are logged.
 */
package com.dorrivo.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivo.Dorrivo;

class ZAdsActivity$9 extends WebViewClient {
    final  ZAdsActivity activity;

    ZAdsActivity$9(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        Dorrivo.d(ZAdsActivity.TAG, "Dorrivo onPageFinished");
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
