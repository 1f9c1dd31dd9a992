/*
 * Builds a dialog advertisement view that loads the ad's URL in a WebView when the network is up,
 * or otherwise hides the WebView and shows a no-network message picked by the saved language
 * preference. Tapping that message or the overlay retries the load once the network is back. Link
 * taps inside the page go through DialogAdsView$AdDialogWebViewClient, which passes them to
 * AdUtils.openUri and calls notifyClicked. The negative button also calls notifyClicked, which
 * forwards to the listener given to setClickListener.
 */
package com.quadeno.labankey.ads.displayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

public class DialogAdsView extends RelativeLayout implements View.OnClickListener {

    private WebView webView;
    private TextView messageView;
    private View placeholderView;
    private DialogAdsView$DialogAdOnclickListener clickListener;
    private String adUrl;
    private String language;
    /**
     * Private and static and not assigned anywhere in this class, so built-in zoom controls stay
     * off for every instance.
     */
    private static boolean zoomControlsEnabled = false;
    Context context;
    private static boolean spareFlag = false;

    public DialogAdsView(Context context, Advertisement advertisement) {
        super(context, null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_ads_view, this, true);
        this.context = context;
        webView = (WebView) view.findViewById(R.id.advertisement_view);
        messageView = (TextView) view.findViewById(R.id.report_text);
        placeholderView = view.findViewById(R.id.blocker_over_webview);
        adUrl = advertisement.getUrl();
        // Only the online branch hides the placeholder; when offline, no URL is loaded until a
        // retry tap succeeds.
        if (NetworkUtils.isNetworkAvailable(context)) {
            placeholderView.setVisibility(GONE);
            webView.loadUrl(advertisement.getUrl());
        } else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            webView.setVisibility(GONE);
            // A missing preference defaults to "vi", which picks no_internet_connection; any other
            // value, such as "en", picks toast_no_join_no_network.
            language = settings.getString("pref_user_settings_language", "vi");
            if (("vi").equals(language)) {
                messageView.setText(getResources().getString(R.string.no_internet_connection));
            } else {
                messageView.setText(getResources().getString(R.string.toast_no_join_no_network));
            }
        }

        webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Sends every in-page navigation to AdDialogWebViewClient instead of loading it in place.
        webView.setWebViewClient(new DialogAdsView$AdDialogWebViewClient(this));
        placeholderView.setOnClickListener(this);
        messageView.setOnClickListener(this);

        view.findViewById(R.id.dialog_negative_button_advertisement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dialog_negative_button_advertisement) {
            notifyClicked();
        } else if (id == R.id.report_text || id == R.id.blocker_over_webview) {
            // A retry happens only when the network is available; otherwise the tap does nothing
            // and the message stays.
            if (NetworkUtils.isNetworkAvailable(context)) {
                placeholderView.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                webView.loadUrl(adUrl);
            }
        }
    }

    /**
     * Package-private so the WebView client can call it; it does nothing until a listener is set.
     */
    final void notifyClicked() {
        if(clickListener != null) {
            clickListener.onDialogAdClicked();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public final void setClickListener(final DialogAdsView$DialogAdOnclickListener listener) {
        this.clickListener = listener;
    }
}
