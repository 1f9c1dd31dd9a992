/*
 * A colour-row adapter that passes each chosen colour on to a settings listener and then
 * highlights it in its own row. A tapped swatch and a colour picked in the dialog go through the
 * same onColorSelected path.
 */
package com.quadeno.labankey.themestore.customization;

import com.quadeno.labankey.settings.ui.activity.SettingsActionListener;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

final class ColorRowAdapter extends CustomizationActivity$BackgroundColorAdapter
{
    final OnColorSelectedListener listener;

    ColorRowAdapter(CustomizationActivity activity, int colors[], boolean alphaEnabled, String title, 
            SettingsActionListener listener)
    {
        super(activity, colors, alphaEnabled, title);
        this.listener = listener;
    }

    @Override
    public final void onColorSelected(int color)
    {
        // The listener is notified before selectColor updates this row's highlight.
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
