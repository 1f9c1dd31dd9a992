/*
 * Dialog ad view that inflates a WebView, a retry message and a placeholder, then loads the
 * advertisement URL if the network is up or shows a touch-to-retry message otherwise. Tapping the
 * placeholder or the message retries the load once the network is back. Links inside the page go
 * through DialogAdsView$AdDialogWebViewClient to an external opener. That path and the close
 * button both end in closeAd, which notifies whatever listener setCloseListener stored.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

public class DialogAdsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Package-visible so the web view client can pass it to AdUtils.openUri.
     */
    Context context;
    private String adUrl;
    private WebView webView;
    private TextView messageView;
    private View placeholderView;
    private String language;
    private DialogAdsView$DialogAdOnclickListener closeListener;

    private static boolean reservedFlag;
    /**
     * Private and never assigned here, so it stays false and built-in zoom stays off.
     */
    private static boolean builtInZoomControls;

    public DialogAdsView(Context context, Advertisement ad) {
        super(context, null);
        LayoutInflater inflater;
        View adView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this layout.
        adView = inflater.inflate(R.layout.view_dialog_ads, this, true);
        this.context = context;
        this.webView = adView.findViewById(R.id.web_view_dialog_ad);
        messageView = adView.findViewById(R.id.msg_view);
        placeholderView = adView.findViewById(R.id.placeholder_view);

        adUrl = ad.getUrl();
        // Online, the placeholder is hidden and the page loads now; offline, the WebView is hidden
        // and the message asks for a retry.
        if (NetworkUtils.isNetworkAvailable(context)) {
            placeholderView.setVisibility(GONE);
            webView.loadUrl(ad.getUrl());
        } else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            webView.setVisibility(GONE);
            // A missing key defaults to "vi"; any other stored value selects the English string.
            language = sharedPref.getString("pref_user_settings_language", "vi");
            if ("vi".equals(language)) {
                messageView.setText(getResources().getString(R.string.touch_to_retry));
            } else {
                messageView.setText(getResources().getString(R.string.touch_to_retry_en));
            }
        }

        webView.getSettings().setBuiltInZoomControls(builtInZoomControls);
        webView.getSettings().setDisplayZoomControls(false);// this is for hide the control by default
        webView.clearCache(true);
        webView.clearHistory();
        // Together with the wide viewport setting, the page is scaled out to fit the view width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The byte value is ignored; it only selects the package-visible constructor.
        final DialogAdsView$AdDialogWebViewClient webViewObj = new DialogAdsView$AdDialogWebViewClient(this, (byte) 0);
        webView.setWebViewClient(webViewObj);


        // Both views are retry targets handled in onClick.
        placeholderView.setOnClickListener(this);
        messageView.setOnClickListener(this);

        adView.findViewById(R.id.x_btn_dialog_ad).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.x_btn_dialog_ad:
                closeAd();
                break;
            case R.id.placeholder_view:
            case R.id.msg_view:
                // While still offline a tap does nothing, so the message stays visible and can be
                // tapped again.
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    placeholderView.setVisibility(GONE);
                    webView.setVisibility(VISIBLE);
                    webView.loadUrl(adUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no listener is set; reached from the close button and after a link is
     * handed off by the web client.
     */
    final void closeAd() {
        if (this.closeListener != null) {
            closeListener.onCloseIconClick();
        }
    }

    /**
     * Only one listener is kept; a later call replaces it and null turns notifications off.
     */
    public final void setCloseListener(DialogAdsView$DialogAdOnclickListener listener) {
        this.closeListener = listener;
    }

}
