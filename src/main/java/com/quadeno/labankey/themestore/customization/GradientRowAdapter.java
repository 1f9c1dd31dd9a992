/*
 * A gradient row that passes a chosen gradient to a settings listener and then marks it as
 * selected in the row.
 */
package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.settings.ui.activity.SettingsActionListener;
import com.quadeno.labankey.themestore.customization.colorpicker.OnGradientColorSelectedListener;

final class GradientRowAdapter extends CustomizationActivity$BGGradientColorAdapter
{
    final OnGradientColorSelectedListener listener;

    GradientRowAdapter(CustomizationActivity activity, ColorGradient gradients[], 
            SettingsActionListener listener)
    {
        super(activity, gradients);
        this.listener = listener;
    }

    @Override
    public final void onColorsSelected(ColorGradient gradient)
    {
        listener.onColorsSelected(gradient);
        // setSelectedGradient matches by array identity, so the gradient's own colours array is
        // passed in order to find it again.
        setSelectedGradient(0, gradient.colors);
    }
}
