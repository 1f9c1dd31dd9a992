/*
 * Probes the login URL with a background GET before showing it. A 203 status ends the login by
 * reporting 203 and hiding the gateway. Any other status loads the same URL into the gateway's web
 * view. The url field must be set before execute is called.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

class ZaloWebLoginGateway$CheckResponseCode extends AsyncTask<Object, Object, Object> {
    private ZaloWebLoginGateway gateway;
    String url;

    ZaloWebLoginGateway$CheckResponseCode(ZaloWebLoginGateway gateway) {
        this.gateway = gateway;
    }

    protected Object doInBackground(Object... params) {
        return Integer.valueOf(new HttpClientRequest(HttpClientRequest.Type.GET, this.url).getResponseCode());
    }

    protected void onPostExecute(Object result) {
        if (((Integer) result).intValue() == 203) {
            ZaloOAuth.Instance.notifyLoginResult(203, 0L, "", "");
            this.gateway.hide();
            return;
        }
        this.gateway.webView.loadUrl(this.url);
    }
}
