package com.quadeno.labankey.themestore.customization;

import android.widget.SeekBar;

import com.quadeno.inputmethod.labankey.R;

class CustomizationActivity$9 implements SeekBar.OnSeekBarChangeListener {
    final CustomizationActivity activity;

    CustomizationActivity$9(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    /**
     * Copies the bar's value into the matching info field. An unknown bar still refreshes the
     * preview.
     */
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (seekbar.getId() == R.id.bg_overlay_seek_bar)
            activity.customization.bgOverlay = i;
        else
        if (seekbar.getId() == R.id.key_radius_seek_bar)
            activity.customization.cornerRadius = i;
        else
        if (seekbar.getId() == R.id.key_size_seek_bar)
            activity.customization.keySize = i;
        else
        if (seekbar.getId() == R.id.shadow_blur_size_seek_bar)
            activity.customization.shadowSize = i;
        else
        if (seekbar.getId() == R.id.text_size_seek_bar)
            activity.customization.textSize = i;
        else
        if (seekbar.getId() == R.id.stroke_size_seek_bar)
            activity.customization.strokeSize = i;
        activity.refreshPreview();
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    /**
     * Re-applies the final position when the drag ends, so the last value always reaches the
     * preview.
     */
    public void onStopTrackingTouch(SeekBar seekbar) {
        onProgressChanged(seekbar, seekbar.getProgress(), true);
    }
}
