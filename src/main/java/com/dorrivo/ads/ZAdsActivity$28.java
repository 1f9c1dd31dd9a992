/*
 * Broadcast receiver that pauses the ad video when the screen turns off, but only if a video
 * control exists and is playing. Other intents are ignored.
 */
package com.dorrivo.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrivo.Dorrivo;

class ZAdsActivity$28 extends BroadcastReceiver {
    final  ZAdsActivity activity;

    ZAdsActivity$28(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            // An intent with a null action would throw here and be caught and logged.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF") && this.activity.mAdsVideoControl != null && this.activity.mAdsVideoControl.isPlaying()) {
                this.activity.mAdsVideoControl.pause();
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "unregisterReceiver", e);
        }

    }
}
