/*
 * Web client for ExpandableAdsView: when the ad page navigates to a link, the URL is opened
 * through AdUtils.openUri and the view is told to close.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadeno.labankey.report.adlog.AdUtils;

class ExpandableAdsView$MyWebViewClient extends WebViewClient {
    final ExpandableAdsView adsView;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            AdUtils.openUri(this.adsView.context, Uri.parse(url));
            // Closing happens only if opening did not throw.
            this.adsView.closeAd();
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    private ExpandableAdsView$MyWebViewClient(ExpandableAdsView expandableAdsView) {
        this.adsView = expandableAdsView;

    }

    /**
     * The byte argument is ignored; it exposes the private constructor to the package.
     */
    ExpandableAdsView$MyWebViewClient(ExpandableAdsView expandableAdsView, byte b) {
        this(expandableAdsView);
    }
}
