/*
 * A colour-grid adapter that forwards each chosen colour to a settings listener and then
 * highlights it in its own list. A tap on a swatch and a pick in the colour dialog both end in
 * onColorSelected.
 */
package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.settings.ui.activity.SettingsActionListener;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

final class ColorGridAdapter extends CustomizationActivity$BackgroundMainColorAdapter
{
    final OnColorSelectedListener listener;

    ColorGridAdapter(CustomizationActivity activity, int[] colors, boolean alphaEnabled, String title, 
            SettingsActionListener listener)
    {
        super(activity, colors, alphaEnabled, title);
        this.listener = listener;
    }

    @Override
    public final void onColorSelected(int color)
    {
        // The listener is told first, and the local highlight is updated afterwards.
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
