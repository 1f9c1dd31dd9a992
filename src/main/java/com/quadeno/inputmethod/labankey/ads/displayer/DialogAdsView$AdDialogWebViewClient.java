/*
 * DialogAdsView's web client: link navigation in the ad page goes to AdUtils.openUri and then
 * DialogAdsView.closeAd, so links never load in the embedded WebView.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadeno.labankey.report.adlog.AdUtils;

class DialogAdsView$AdDialogWebViewClient extends WebViewClient {
    final DialogAdsView adsView;

    private DialogAdsView$AdDialogWebViewClient(DialogAdsView dialogAdsView) {
        this.adsView = dialogAdsView;

    }

    /**
     * The byte argument is ignored; this constructor only gives the package access to the private
     * one.
     */
    DialogAdsView$AdDialogWebViewClient(DialogAdsView dialogAdsView, byte b) {
        this(dialogAdsView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            AdUtils.openUri(this.adsView.context, Uri.parse(url));
            this.adsView.closeAd();
            return true;
        } catch (Exception unused) {
            return true;
        }
    }
}
