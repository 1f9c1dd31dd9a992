package com.dorrivo.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.Counters;
import com.dorrivo.util.ScreenUtils;
import com.dorrivo.core.ClickHandler;

class ZAdsActivity$25 extends WebViewClient {
    final  ZAdsActivity activity;

    ZAdsActivity$25(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        Dorrivo.d(ZAdsActivity.TAG, "Dorrivo onLoaded");

        try {
            this.activity.checkIfHaveImpressionAndActiveView();
            // The screen size comes back as a Counters holding width and height, which are passed
            // unchanged to requestScreenSize.
            Counters screenSize = ScreenUtils.getScreenSize(this.activity.mAdsContext);
            this.activity.requestScreenSize(screenSize.width, screenSize.height);
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "Dorrivo onPageFinished", e);
        }

    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is ignored but still reported as handled.
        if (url != null) {
            try {
                // Action names must match exactly; a URL with extra text after an action name,
                // other than the click prefix, falls through to the ClickHandler default.
                if (url.equals("zads://action_close")) {
                    if(ZAdsActivity.mAdsListener != null) {
                        ZAdsActivity.mAdsListener.onAdsClosed();
                    }

                    // Close notifies the listener first, then asks the activity to turn sound off,
                    // and only then finishes it.
                    this.activity.requestSoundOff();
                    this.activity.finish();
                } else if (url.equals("zads://action_target")) {
                    Dorrivo.d(ZAdsActivity.TAG, "Dorrivo onAdsOpened");
                    if(ZAdsActivity.mAdsListener != null) {
                        ZAdsActivity.mAdsListener.onAdsOpened();
                    }

                    this.activity.checkIfHaveClick();
                } else if (url.equals("zads://action_interact")) {
                    if(ZAdsActivity.mAdsListener != null) {
                        ZAdsActivity.mAdsListener.onAdsInteracted();
                    }
                } else if (url.equals("zads://action_cta")) {
                    Dorrivo.d(ZAdsActivity.TAG, "Dorrivo onAdsOpened");
                    if(ZAdsActivity.mAdsListener != null) {
                        ZAdsActivity.mAdsListener.onAdsOpened();
                    }

                    // Target and cta both report onAdsOpened; they differ only in running the
                    // click check versus the action check.
                    this.activity.checkIfHaveAction();
                } else if (url.equals("zads://action_sound_on")) {
                    this.activity.requestAudioFocus();
                } else if (url.equals("zads://action_sound_off")) {
                    this.activity.requestAudioUnFocus();
                } else if (url.startsWith("zads://action_click")) {
                    String target = url.replace("zads://action_click?target=", "");
                    Dorrivo.d(ZAdsActivity.TAG, "Target: " + target);
                    ClickHandler.getInstance().handleUrl(target);
                    // Tracking with code 4 is recorded after the target has been dispatched.
                    this.activity.checkIfHaveTracking(4);
                } else {
                    ClickHandler.getInstance().handleUrl(url);
                }
            } catch (Exception e) {
                Dorrivo.e(ZAdsActivity.TAG, "Dorrivo shouldOverrideUrlLoading", e);
            }
        }

        return true;
    }
}
