/*
 * Copies seek bar progress into the customization field that matches the bar's id, then asks the
 * activity to refresh the preview. Releasing a bar runs the same path once more with its final
 * progress.
 */
package com.quadeno.labankey.themestore.customization;

import android.widget.SeekBar;

import com.quadeno.inputmethod.labankey.R;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
    final CustomizationActivity activity;

    SeekBarChangeListener(CustomizationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Bars with any other id change no field but still trigger the refresh.
        if(seekBar.getId() == R.id.bg_brightness_seek)
        {
            activity.customization.backgroundBrightness = progress;
        } else
        if(seekBar.getId() == R.id.color_map_brightness_seek)
        {
            activity.customization.colorMapBrightness = progress;
        } else
        if(seekBar.getId() == R.id.custom_background_transparency_seek)
        {
            activity.customization.backgroundTransparency = progress;
        } else
        if(seekBar.getId() == R.id.custom_key_transparency_seek)
        {
            activity.customization.keyTransparency = progress;
        } else
        if(seekBar.getId() == R.id.key_brightness_seek)
        {
            activity.customization.keyBrightness = progress;
        } else
        if(seekBar.getId() == R.id.key_shadow_seek)
        {
            activity.customization.keyShadow = progress;
        }
        CustomizationActivity.refreshPreviewAfterSeek(activity);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Repeats the current value on release, so a refresh also runs with the final position
        // when the touch ends.
        onProgressChanged(seekBar, seekBar.getProgress(), true);
    }
}
