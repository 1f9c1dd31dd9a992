/*
 * Runnable posted after a page loads that scrolls the web view back to its top-left corner.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.webkit.WebView;

class ZaloWebLoginGateway$LoginEventDispacher$1 implements Runnable {
    private final WebView view;

    ZaloWebLoginGateway$LoginEventDispacher$1(ZaloWebLoginGateway$LoginEventDispacher loginEventDispacher, WebView view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.scrollTo(0, 0);
    }
}
