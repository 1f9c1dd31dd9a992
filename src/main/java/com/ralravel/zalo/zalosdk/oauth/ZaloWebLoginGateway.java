package com.ralravel.zalo.zalosdk.oauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ZaloWebLoginGateway extends Dialog {
    private String authUrlBase;
    String redirectUrlPrefix;
    WebView webView;

    ZaloWebLoginGateway(Context context) {
        super(context);
    }

    /**
     * Listeners passed by callers are not stored, and each call reports -1011 at once; onCreate
     * installs the real listener through super.setOnCancelListener.
     */
    @Override // android.app.Dialog
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        ZaloOAuth.Instance.notifyLoginResult(-1011, 0L, "", "");
    }

    @Override // android.app.Dialog
    public void onAttachedToWindow() {
        getWindow().addFlags(6815872);
    }

    /**
     * Back goes through cancel, so the cancel listener reports -1011 and hides the dialog.
     */
    @Override // android.app.Dialog
    public void onBackPressed() {
        cancel();
    }

    /**
     * Appends the app id directly, because authUrlBase ends in app_id=, then the encoded sign_key,
     * pkg_name and orientation. On UnsupportedEncodingException the URL is returned cut off after
     * the part that failed.
     */
    private String buildLoginUrl(Context context) {
        StringBuilder str = new StringBuilder();
        str.append(this.authUrlBase);
        try {
            str.append(ZaloOAuth.getAppId());
            str.append("&sign_key=");
            str.append(URLEncoder.encode(Utilities.getSignKey(context), "UTF-8"));
            str.append("&pkg_name=");
            str.append(URLEncoder.encode(Utilities.getPackageName(context), "UTF-8"));
            str.append("&orientation=");
            str.append(Utilities.getScreenOrientation(context));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.toString();
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        Context context = getContext();
        this.authUrlBase = "https://oauth.zaloapp.com/v2/auth?app_id=";
        this.redirectUrlPrefix = "http://" + Utilities.getPackageName(context);
        ZaloWebLoginGateway$CheckResponseCode detector = new ZaloWebLoginGateway$CheckResponseCode(this);
        detector.url = buildLoginUrl(context);
        // The probe starts before webView exists, but onPostExecute runs on the UI thread after
        // onCreate returns, so webView is set by then.
        detector.execute();
        this.webView = new WebView(getContext());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT > 10) {
            this.webView.getSettings().setAllowContentAccess(true);
        }
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new ZaloWebLoginGateway$LoginEventDispacher(this));
        super.setOnCancelListener(new ZaloWebLoginGateway$1(this));
        setContentView(this.webView);
        this.webView.requestFocus();
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
    }

    @Override // android.app.Dialog
    public void hide() {
        // Stops any page load before hiding, so a late page cannot navigate the hidden dialog.
        this.webView.stopLoading();
        super.hide();
    }
}
