/*
 * A main-background colour adapter that forwards each choice to a listener supplied by the
 * activity. A colour picked in the dialog and a tapped swatch both reach onColorSelected. That
 * method notifies the listener first and then marks the colour as selected in this adapter.
 */
package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$13 extends CustomizationActivity$BackgroundMainColorAdapter {
    final CustomizationActivity activity;
    final OnColorSelectedListener listener;

    CustomizationActivity$13(final CustomizationActivity customizationActivity,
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
