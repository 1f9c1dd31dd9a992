/*
 * Handles a color picked for the popup background by storing it in customizationInfo and
 * refreshing the alternate keyboard preview.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$20 implements OnColorSelectedListener {
    CustomizationActivity this$0;

    CustomizationActivity$20(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onColorSelected(int pickedColor) {
        this.this$0.customizationInfo.popupColor = pickedColor;
        this.this$0.showAltKeyboardPreview();
    }
}
