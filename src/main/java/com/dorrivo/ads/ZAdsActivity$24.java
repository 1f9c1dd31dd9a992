/*
 * Audio ad listener. Completion triggers the activity's processOnComplete, and interactions go to
 * the static ads listener. A skip reports a SKIPPED stage that matches the ad type and then
 * finishes the activity.
 */
package com.dorrivo.ads;

import com.dorrivo.control.ZAudioControl;

class ZAdsActivity$24 extends ZAudioControl.AudioEventListener {
    final  ZAdsActivity activity;

    ZAdsActivity$24(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
        super.onCompleted();

        // Exceptions from processOnComplete are swallowed without logging.
        try {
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

    public void onSkipped() {
        super.onSkipped();

        try {
            // Video and rich types map to the video stage and audio to the audio stage; with no
            // listener or no ad data nothing is reported, but the activity still finishes.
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
