/*
 * A background gradient adapter that passes each chosen ColorGradient to a listener and then
 * highlights it in the list. onColorsSelected calls the listener before updating the adapter's own
 * selection.
 */
package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.themestore.customization.colorpicker.OnGradientColorSelectedListener;

class CustomizationActivity$15 extends CustomizationActivity$BGGradientColorAdapter
{

    final CustomizationActivity activity;
    final OnGradientColorSelectedListener listener;

    CustomizationActivity$15(final CustomizationActivity customizationActivity,
                             ColorGradient[] gradients,
                             OnGradientColorSelectedListener listener)
    {
        super(customizationActivity, gradients);
        activity = customizationActivity;
        this.listener = listener;
    }

    public void onColorsSelected(ColorGradient gradient)
    {
        listener.onColorsSelected(gradient);
        // selectGradient receives only the gradient's colour array and angle, not the
        // ColorGradient object itself.
        selectGradient(gradient.colors, gradient.angle);
    }

}
