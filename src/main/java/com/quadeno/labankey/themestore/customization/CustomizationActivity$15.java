package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.themestore.customization.colorpicker.OnGradientColorSelectedListener;

/**
 * Gradient adapter that forwards a chosen gradient to the listener, then highlights the matching
 * colors and angle in the grid.
 */
class CustomizationActivity$15 extends CustomizationActivity$BGGradientColorAdapter
{

    final CustomizationActivity activity;
    final OnGradientColorSelectedListener listener;

    CustomizationActivity$15(final CustomizationActivity customizationActivity,
                             ColorGradient[] acolorgradient,
                             OnGradientColorSelectedListener ongradientcolorselectedlistener)
    {
        super(customizationActivity, acolorgradient);
        activity = customizationActivity;
        listener = ongradientcolorselectedlistener;
    }

    /**
     * The listener runs first, and selection then looks the gradient up by colors and angle.
     */
    public void onColorsSelected(ColorGradient colorgradient)
    {
        listener.onColorsSelected(colorgradient);
        selectGradient(colorgradient.colors, colorgradient.angle);
    }

}
