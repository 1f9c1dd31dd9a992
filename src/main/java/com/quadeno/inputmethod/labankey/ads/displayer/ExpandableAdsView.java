/*
 * Expandable ad banner with the same flow as the dialog ad but its own layout. The constructor
 * loads the ad URL when the network is available, otherwise it hides the WebView and shows a
 * touch-to-retry message in the stored language. onClick retries from the placeholder or message
 * and closes from the close button. ExpandableAdsView$MyWebViewClient sends page links to an
 * external opener and then calls closeAd, which notifies the listener from setCloseListener.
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

public class ExpandableAdsView extends RelativeLayout implements View.OnClickListener {
    /**
     * Package-visible so ExpandableAdsView$MyWebViewClient can open links with it.
     */
    Context context;
    private String adUrl;
    private WebView webView;
    private TextView messageView;
    private View placeholderView;
    private String language;
    private ExpandableAdsView$ExpandableAdOnClickListener closeListener;

    @Override
    public void onClick(View view) {
        // Cases without a match fall out of the switch and do nothing.
        switch (view.getId()) {
            case R.id.x_btn:
                closeAd();
                break;
            case R.id.placeholder_view:
            case R.id.msg_view:
                // A retry while still offline is ignored, leaving the message up for another tap.
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    placeholderView.setVisibility(GONE);
                    webView.setVisibility(VISIBLE);
                    webView.loadUrl(adUrl);
                }
                break;
        }


    }

    public ExpandableAdsView(Context context, Advertisement ad) {
        super(context, null);
        LayoutInflater inflater;
        View adView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is attached to this view, inflate returns this, so adView and this
        // share the same tree.
        adView = inflater.inflate((R.layout.view_advertisement), this, true);
        this.context = context;
        this.webView = adView.findViewById(R.id.web_view);
        messageView = adView.findViewById(R.id.msg_view);
        placeholderView = adView.findViewById(R.id.placeholder_view);

        adUrl = ad.getUrl();
        // Online hides only the placeholder; offline hides the WebView and shows the retry
        // message.
        if (NetworkUtils.isNetworkAvailable(context)) {
            placeholderView.setVisibility(GONE);
            webView.loadUrl(adUrl);
        } else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            webView.setVisibility(GONE);
            // Defaults to "vi" when nothing is stored; every other value picks the English text.
            language = sharedPref.getString("pref_user_settings_language", "vi");
            if ("vi".equals(language)) {
                messageView.setText(getResources().getString(R.string.touch_to_retry));
            } else {
                messageView.setText(getResources().getString(R.string.touch_to_retry_en));
            }
        }

        // Zoom controls are disabled and hidden, and overview mode with a wide viewport fits the
        // page to the view width.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);// this is for hide the control by default
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        final ExpandableAdsView$MyWebViewClient webViewObj = new ExpandableAdsView$MyWebViewClient(this, (byte) 0);
        webView.setWebViewClient(webViewObj);


        placeholderView.setOnClickListener(this);
        messageView.setOnClickListener(this);

        // Searched from this view; the result is the same as searching adView, which is this view.
        View closeBtn = findViewById(R.id.x_btn);
        closeBtn.setOnClickListener(this);
    }


    /**
     * A missing listener makes closing a no-op; called from the close button and from the web
     * client after a link opens.
     */
    final void closeAd() {
        if (this.closeListener != null) {
            closeListener.onCloseIconClicked();
        }

    }

    /**
     * Replaces any earlier listener; passing null stops close notifications.
     */
    public final void setCloseListener(ExpandableAdsView$ExpandableAdOnClickListener listener) {
        this.closeListener = listener;
    }

}
