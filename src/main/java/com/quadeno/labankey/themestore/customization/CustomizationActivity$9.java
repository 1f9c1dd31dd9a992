/*
 * Copies a slider's position into the matching customization field and refreshes the preview. The
 * bar is identified by its view id: six bars map to bgOverlay, cornerRadius, keySize, shadowSize,
 * textSize and strokeSize. The raw progress is stored without scaling.
 */
package com.quadeno.labankey.themestore.customization;

import android.widget.SeekBar;

import com.quadeno.inputmethod.labankey.R;

class CustomizationActivity$9 implements SeekBar.OnSeekBarChangeListener {
    final CustomizationActivity activity;

    CustomizationActivity$9(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.bg_overlay_seek_bar)
            activity.customization.bgOverlay = progress;
        else
        if (seekBar.getId() == R.id.key_radius_seek_bar)
            activity.customization.cornerRadius = progress;
        else
        if (seekBar.getId() == R.id.key_size_seek_bar)
            activity.customization.keySize = progress;
        else
        if (seekBar.getId() == R.id.shadow_blur_size_seek_bar)
            activity.customization.shadowSize = progress;
        else
        if (seekBar.getId() == R.id.text_size_seek_bar)
            activity.customization.textSize = progress;
        else
        if (seekBar.getId() == R.id.stroke_size_seek_bar)
            activity.customization.strokeSize = progress;
        // Runs for any bar, including an id not listed above, which changes no field but still
        // refreshes the preview.
        activity.refreshPreview();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb runs the same update once more with the bar's final progress.
        onProgressChanged(seekBar, seekBar.getProgress(), true);
    }
}
