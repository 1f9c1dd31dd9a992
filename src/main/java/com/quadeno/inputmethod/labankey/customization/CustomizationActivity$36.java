/*
 * Seek bar listener that maps each known seek bar id to one numeric theme field.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.widget.SeekBar;

class CustomizationActivity$36 implements SeekBar.OnSeekBarChangeListener {
    CustomizationActivity this$0;

    CustomizationActivity$36(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress value is stored unchanged.
        int id = seekBar.getId();
        if (id == 2131362528) {
            this.this$0.customizationInfo.soundVolume = progress;
        } else if (id == 2131362529) {
            this.this$0.customizationInfo.textShadow = progress;
        } else if (id == 2131362530) {
            this.this$0.customizationInfo.textGlow = progress;
        } else if (id == 2131362535) {
            this.this$0.customizationInfo.backgroundOpacity = progress;
        } else if (id == 2131362531) {
            this.this$0.customizationInfo.borderDarkness = progress;
        } else if (id == 2131362536) {
            this.this$0.customizationInfo.cornerRadius = progress;
        }
        // The preview is redrawn even when the id matches none of the bars.
        this.this$0.showKeyboardPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the final progress is applied once more.
        onProgressChanged(seekBar, seekBar.getProgress(), true);
    }
}
