/*
 * Intercepts each navigation in the expandable ad's WebView, passes the URL to AdUtils.openUri and
 * then asks ExpandableAdsView to notify its click listener.
 */
package com.quadeno.labankey.ads.displayer;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadeno.labankey.report.adlog.AdUtils;

class ExpandableAdsView$MyWebViewClient extends WebViewClient {
    final ExpandableAdsView adsView;

    ExpandableAdsView$MyWebViewClient(ExpandableAdsView adsView) {
        this.adsView = adsView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any exception from parsing or opening is swallowed, and then no click is reported.
        try {
            AdUtils.openUri(adsView.context, Uri.parse(url));
            adsView.notifyClicked();
        } catch (Exception ignored) {
        }
        // Returning true keeps the WebView from loading the URL itself.
        return true;
    }
}
