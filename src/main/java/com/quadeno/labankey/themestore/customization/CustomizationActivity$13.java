package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

/**
 * Background color adapter that reports a picked color to the listener first, then marks it
 * selected here.
 */
class CustomizationActivity$13 extends CustomizationActivity$BackgroundMainColorAdapter {
    final CustomizationActivity activity;
    final OnColorSelectedListener listener;

    CustomizationActivity$13(final CustomizationActivity customizationActivity,
     int[] ai,
     boolean flag,
     String s,
                             OnColorSelectedListener oncolorselectedlistener)
    {
        super(customizationActivity, ai, flag, s);
        activity = customizationActivity;
        listener = oncolorselectedlistener;
    }

    /**
     * The listener sees the color before the selection highlight moves.
     */
    public void onColorSelected(int i)
    {
        listener.onColorSelected(i);
        selectColor(i);
    }


    /** A swatch of the list was tapped: the same as a colour picked in the dialog. */
    @Override
    void onColorPicked(int color)
    {
        onColorSelected(color);
    }
}
