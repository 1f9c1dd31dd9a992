/*
 * Callback that receives the chosen colours together as one ColorGradient.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import com.quadeno.labankey.themestore.customization.ColorGradient;

public interface OnGradientColorSelectedListener
{
    void onColorsSelected(ColorGradient colorGradient);
}
