/*
 * Handles a color picked for pressed action keys; like the other pressed colors, it refreshes the
 * alternate preview instead of the main one.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$18 implements OnColorSelectedListener {
    CustomizationActivity this$0;

    CustomizationActivity$18(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onColorSelected(int pickedColor) {
        this.this$0.customizationInfo.actionKeyPressedColor = pickedColor;
        this.this$0.showAltKeyboardPreview();
    }
}
