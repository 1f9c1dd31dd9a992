/*
 * Receives the ARGB color chosen when the picker dialog is confirmed.
 */
package com.quadeno.inputmethod.labankey.customization.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
