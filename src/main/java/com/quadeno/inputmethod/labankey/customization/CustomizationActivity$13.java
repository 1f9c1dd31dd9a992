/*
 * Handles a color picked for the key body by writing it to customizationInfo.keyColor and
 * redrawing the main keyboard preview.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$13 implements OnColorSelectedListener {
    CustomizationActivity this$0;

    CustomizationActivity$13(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onColorSelected(int pickedColor) {
        this.this$0.customizationInfo.keyColor = pickedColor;
        this.this$0.showKeyboardPreview();
    }
}
