/*
 * Reacts to checkbox toggles on the customization screen. The key-gradient and background-gradient
 * boxes write their flag into the activity's customization. When a box is turned on, it seeds that
 * gradient's three colours from the colours in use and resets the matching colour adapters so
 * their highlights follow. Any other checkbox only refreshes the preview, and updatePreview runs
 * last in every case.
 */
package com.quadeno.labankey.themestore.customization;

import android.widget.CompoundButton;

import com.quadeno.inputmethod.labankey.R;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final CustomizationActivity activity;

    CheckedChangeListener(CustomizationActivity customizationActivity)
    {
        activity = customizationActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Ids other than the two gradient boxes fall to default, which only refreshes the preview.
        switch(buttonView.getId())
        {
            default:
                activity.refreshPreview();
                break;

            case R.id.key_gradient_checkbox:
                // This guard means a setChecked call that repeats the current value does not
                // re-seed the key colours and overwrite ones the user has chosen.
                if(activity.customization.keyGradient != isChecked)
                {
                    activity.customization.keyGradient = isChecked;
                    if(activity.customization.keyGradient)
                    {
                        // Keys copy the background gradient's colours when that gradient is on,
                        // and otherwise the plain main, secondary and tertiary colours.
                        if(activity.customization.backgroundGradient)
                        {
                            activity.customization.keySecondaryColor = activity.customization.backgroundSecondaryColor;
                            activity.customization.keyMainColor = activity.customization.backgroundMainColor;
                            activity.customization.keyTertiaryColor = activity.customization.backgroundTertiaryColor;
                        } else
                        {
                            activity.customization.keySecondaryColor = activity.customization.secondaryColor;
                            activity.customization.keyMainColor = activity.customization.mainColor;
                            activity.customization.keyTertiaryColor = activity.customization.tertiaryColor;
                        }
                        // The three key adapters are reset only after the colours are written, so
                        // they highlight the new values.
                        activity.keyMainColorAdapter.resetColors();
                        activity.keyColorAdapter.resetColors();
                        activity.keyGradientAdapter.resetColors();
                    }
                    activity.refreshPreview();
                }
                break;

            case R.id.bg_gradient_checkbox:
                if(activity.customization.backgroundGradient != isChecked)
                {
                    activity.customization.backgroundGradient = isChecked;
                    if(activity.customization.backgroundGradient)
                    {
                        // The background gradient is always seeded from the plain main, secondary
                        // and tertiary colours.
                        activity.customization.backgroundSecondaryColor = activity.customization.secondaryColor;
                        activity.customization.backgroundMainColor = activity.customization.mainColor;
                        activity.customization.backgroundTertiaryColor = activity.customization.tertiaryColor;
                        activity.bgMainColorAdapter.resetColors();
                        activity.bgColorAdapter.resetColors();
                        activity.bgGradientAdapter.resetColors();
                    }
                    activity.refreshPreview();
                }
                break;
        }
        // This runs after every branch, including toggles that changed nothing.
        activity.updatePreview();
    }
}
