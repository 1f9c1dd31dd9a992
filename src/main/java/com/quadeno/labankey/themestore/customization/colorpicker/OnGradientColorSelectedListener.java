package com.quadeno.labankey.themestore.customization.colorpicker;

import com.quadeno.labankey.themestore.customization.ColorGradient;

/**
 * Callback that receives the picked gradient as one ColorGradient instead of separate colors.
 */
public interface OnGradientColorSelectedListener
{
    void onGradientColorSelected(ColorGradient colorGradient);

    /** The name the editor's gradient list calls. */
    default void onColorsSelected(ColorGradient colorGradient) {
        onGradientColorSelected(colorGradient);
    }
}
