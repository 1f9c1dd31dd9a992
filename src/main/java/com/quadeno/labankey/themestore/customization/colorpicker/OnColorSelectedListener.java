/*
 * Callback that receives a single chosen colour as a packed int.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

public interface OnColorSelectedListener
{
    void onColorSelected(int color);
}
