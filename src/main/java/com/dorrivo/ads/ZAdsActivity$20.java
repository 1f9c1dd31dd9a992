/*
 * Skip-button click handler that reports a SKIPPED stage to the ads listener and then closes the
 * activity. The video stage is used for "video" or "rich" ads, and the audio stage for "audio"
 * ads.
 */
package com.dorrivo.ads;

import android.view.View;

class ZAdsActivity$20 implements View.OnClickListener {
    final  ZAdsActivity activity;

    ZAdsActivity$20(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            // Other ad types report nothing, and finish() still runs when the listener or the ad
            // data is null.
            if (ZAdsActivity.mAdsListener != null && this.activity.mAdsData != null) {
                if (this.activity.mAdsData.adInfo.type.equals("video") || this.activity.mAdsData.adInfo.type.equals("rich")) {
                    ZAdsActivity.mAdsListener.onAdsVideoStage(ZAdsVideoStage.SKIPPED);
                } else if (this.activity.mAdsData.adInfo.type.equals("audio")) {
                    ZAdsActivity.mAdsListener.onAdsAudioStage(ZAdsAudioStage.SKIPPED);
                }
            }

            this.activity.finish();
        } catch (Exception e) {
        }

    }
}
