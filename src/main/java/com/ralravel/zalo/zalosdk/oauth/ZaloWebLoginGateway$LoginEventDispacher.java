/*
 * WebViewClient for the login dialog that watches navigations for the app's redirect URL. Other
 * URLs load normally. For the redirect, cookies are cleared and the query is parsed into an error
 * code, or into a uid, code and display name. The outcome is passed to notifyLoginResult before
 * the dialog hides.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.net.Uri;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ZaloWebLoginGateway$LoginEventDispacher extends WebViewClient {
    private ZaloWebLoginGateway gateway;

    ZaloWebLoginGateway$LoginEventDispacher(ZaloWebLoginGateway gateway) {
        this.gateway = gateway;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Handler handler = new Handler();
        handler.postDelayed(new ZaloWebLoginGateway$LoginEventDispacher$1(this, view), 500);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs that begin with redirectUrlPrefix are handled; indexOf other than 0 covers
        // both a missing prefix and a match further into the string.
        if (url.indexOf(this.gateway.redirectUrlPrefix) != 0) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        CookieManager.getInstance().removeAllCookie();
        Uri uri = Uri.parse(url);
        int errorCode = 0;
        long uid = 0;
        String token = "";
        String displayName = "";
        try {
            if (uri.getQueryParameter("error") != null) {
                String t = uri.getQueryParameter("error");
                // A non-numeric error or uid throws, is logged, and leaves the defaults 0 and
                // empty strings, so notifyLoginResult still fires.
                errorCode = Integer.parseInt(t);
            } else {
                uid = Long.parseLong(uri.getQueryParameter("uid"));
                uri.getQueryParameter("phone");
                token = uri.getQueryParameter("code");
                displayName = uri.getQueryParameter("display_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZaloOAuth.Instance.notifyLoginResult(errorCode, uid, token, displayName);
        this.gateway.hide();
        return false;
    }
}
