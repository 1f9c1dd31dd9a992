/*
 * Audio focus listener that turns ad sound off on a focus loss. A permanent loss (-1,
 * AUDIOFOCUS_LOSS) also abandons focus, while a transient loss (-2) keeps it.
 */
package com.dorrivo.ads;

import android.media.AudioManager;

class ZAdsActivity$30 implements AudioManager.OnAudioFocusChangeListener {
    final  ZAdsActivity activity;

    ZAdsActivity$30(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onAudioFocusChange(int focusChange) {
        // Focus gains and ducking (-3) take no action.
        if (focusChange == -2) {
            this.activity.requestSoundOff();
        } else if (focusChange == -1) {
            this.activity.mAudioManager.abandonAudioFocus(this.activity.mAudioFocusChangeListener);
            this.activity.requestSoundOff();
        }
    }
}
