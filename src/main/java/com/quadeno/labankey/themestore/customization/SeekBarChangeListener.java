package com.quadeno.labankey.themestore.customization;

import android.widget.SeekBar;

import com.quadeno.inputmethod.labankey.R;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
    final CustomizationActivity activity;

    SeekBarChangeListener(CustomizationActivity customizationactivity)
    {
        activity = customizationactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // The seek bar id picks which field takes the progress. Unknown ids change nothing but
        // still trigger a refresh.
        if(seekbar.getId() == R.id.bg_brightness_seek)
        {
            activity.customization.backgroundBrightness = i;
        } else
        if(seekbar.getId() == R.id.color_map_brightness_seek)
        {
            activity.customization.colorMapBrightness = i;
        } else
        if(seekbar.getId() == R.id.custom_background_transparency_seek)
        {
            activity.customization.backgroundTransparency = i;
        } else
        if(seekbar.getId() == R.id.custom_key_transparency_seek)
        {
            activity.customization.keyTransparency = i;
        } else
        if(seekbar.getId() == R.id.key_brightness_seek)
        {
            activity.customization.keyBrightness = i;
        } else
        if(seekbar.getId() == R.id.key_shadow_seek)
        {
            activity.customization.keyShadow = i;
        }
        CustomizationActivity.refreshPreviewAfterSeek(activity);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        // Replays the final progress through the same path once the drag ends.
        onProgressChanged(seekbar, seekbar.getProgress(), true);
    }
}
