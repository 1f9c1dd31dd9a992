/*
 * One step of the skip countdown. It holds the count captured when it was scheduled and decrements
 * it. At zero it switches to the skip-now view; otherwise it updates the countdown text and calls
 * startRichSkipCountdown with the new count to continue.
 */
package com.dorrivo.ads;

import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.config.AdConfig2;

class ZAdsActivity$21 implements Runnable {
    final  ZAdsActivity activity;
    /**
     * Fixed count for this step; the next step gets the decremented value through
     * startRichSkipCountdown.
     */
    final  long val$remain;

    ZAdsActivity$21(ZAdsActivity activity, long remain) {
        this.activity = activity;
        this.val$remain = remain;
    }

    public void run() {
        try {
            // Example: remain 3 gives 2, so the text shows 2 and the countdown goes on; remain 1
            // gives 0 and the skip-now text appears.
            long remaining = this.val$remain - 1L;
            if (remaining <= 0L) {
                if (this.activity.mAdsSkipAfterTextView != null) {
                    this.activity.mAdsSkipAfterTextView.setVisibility(View.INVISIBLE);
                }

                if (this.activity.mAdsSkipNowTextView != null) {
                    this.activity.mAdsSkipNowTextView.setVisibility(View.VISIBLE);
                }
            } else if (remaining > 0L) {
                // Defaults to the music-resume message; only skippable ads with a positive
                // skipAfter get the skip message, with #time# replaced by the remaining count,
                // e.g. 2.
                String text = AdConfig2.musicResumeMessage;
                if (this.activity.mAdsData.adInfo.skippable && this.activity.mAdsData.adInfo.skipAfter > 0L) {
                    text = AdConfig2.skipAdMessage.replace("#time#", String.valueOf(remaining));
                }

                if (this.activity.mAdsSkipAfterTextView != null) {
                    this.activity.mAdsSkipAfterTextView.setText(text);
                }

                this.activity.startRichSkipCountdown(remaining);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "startRichSkipCountdown", e);
        }

    }
}
