package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

/**
 * A background colour adapter that hands each chosen colour to a listener given at construction.
 * Dialog picks and swatch taps take the same route through onColorSelected. That method calls the
 * listener and afterwards calls selectColor, so the adapter's selection is updated only once the
 * listener has returned.
 */
class CustomizationActivity$14 extends CustomizationActivity$BackgroundColorAdapter
{

    final CustomizationActivity activity;
    final OnColorSelectedListener listener;

    CustomizationActivity$14(final CustomizationActivity customizationActivity,
                             int[] colors,
                             boolean alphaEnabled,
                             String title,
                             OnColorSelectedListener listener)
    {
        super(customizationActivity, colors, alphaEnabled, title);
        activity = customizationActivity;
        this.listener = listener;
    }

    public void onColorSelected(int color)
    {
        listener.onColorSelected(color);
        selectColor(color);
    }


    /** A swatch of the list was tapped: the same as a colour picked in the dialog. */
    @Override
    void onColorPicked(int color)
    {
        onColorSelected(color);
    }
}
