/*
 * Video listener that, on completion, hides the countdown text, shows the skip-now text and has
 * the activity run processOnComplete. Interactions are forwarded to the static ads listener.
 */
package com.dorrivo.ads;

import android.view.View;

import com.dorrivo.control.ZVideoControl;

class ZAdsActivity$8 extends ZVideoControl.VideoEventListener {
    final  ZAdsActivity activity;

    ZAdsActivity$8(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
        super.onCompleted();

        try {
            // Neither text view is null-checked: a missing view throws before processOnComplete
            // runs, and the exception is dropped silently.
            this.activity.mAdsSkipAfterTextView.setVisibility(View.INVISIBLE);
            this.activity.mAdsSkipNowTextView.setVisibility(View.VISIBLE);
            this.activity.processOnComplete();
        } catch (Exception e) {
        }

    }

    public void onInteracted() {
        super.onInteracted();

        try {
            if (ZAdsActivity.mAdsListener != null) {
                ZAdsActivity.mAdsListener.onAdsInteracted();
            }
        } catch (Exception e) {
        }

    }
}
