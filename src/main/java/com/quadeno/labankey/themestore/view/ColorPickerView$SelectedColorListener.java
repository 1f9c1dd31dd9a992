/*
 * Callbacks a ColorPickerView sends for touches and picked palette colors.
 */
package com.quadeno.labankey.themestore.view;

public interface ColorPickerView$SelectedColorListener {
    void onColorSelected(int color);

    void onTouchUp();

    void onTouchDown();
}
