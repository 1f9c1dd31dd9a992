/*
 * Video event listener for the ad screen. When playback completes, it hides the video control and
 * content view and shows the card layout. It also forwards interaction events to the shared static
 * ads listener.
 */
package com.dorrivo.ads;

import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.control.ZVideoControl;

class ZAdsActivity$11 extends ZVideoControl.VideoEventListener {
    final  ZAdsActivity activity;

    ZAdsActivity$11(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
        super.onCompleted();

        // Each view is null-checked on its own, so a missing view does not stop the others from
        // being toggled; any other exception is logged under the onCompleted tag.
        try {
            if (this.activity.mAdsVideoControl != null) {
                this.activity.mAdsVideoControl.setVisibility(View.GONE);
            }

            if (this.activity.mAdsContentView != null) {
                this.activity.mAdsContentView.setVisibility(View.GONE);
            }

            if (this.activity.mCardLayout != null) {
                this.activity.mCardLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "onCompleted", e);
        }

    }

    public void onInteracted() {
        super.onInteracted();

        // An exception thrown by the app's listener is caught and dropped without logging.
        try {
            if (ZAdsActivity.mAdsListener != null) {
                ZAdsActivity.mAdsListener.onAdsInteracted();
            }
        } catch (Exception e) {
        }

    }
}
