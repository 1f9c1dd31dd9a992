/*
 * Click handler that reverses the end-of-video card: it shows the video control and plays it
 * again, shows the content view and hides the card layout.
 */
package com.dorrivo.ads;

import android.view.View;

import com.dorrivo.Dorrivo;

class ZAdsActivity$12 implements View.OnClickListener {
    final  ZAdsActivity activity;

    ZAdsActivity$12(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            if (this.activity.mAdsVideoControl != null) {
                this.activity.mAdsVideoControl.setVisibility(View.VISIBLE);
                // play() is called only after the control is made visible; any error is logged
                // under the onCompleted tag.
                this.activity.mAdsVideoControl.play();
            }

            if (this.activity.mAdsContentView != null) {
                this.activity.mAdsContentView.setVisibility(View.VISIBLE);
            }

            if (this.activity.mCardLayout != null) {
                this.activity.mCardLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "onCompleted", e);
        }

    }
}
