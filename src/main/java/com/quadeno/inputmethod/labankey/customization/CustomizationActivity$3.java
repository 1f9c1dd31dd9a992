/*
 * Handles a picked background color and derives related colors from it.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$3 implements OnColorSelectedListener {
    CustomizationActivity this$0;

    CustomizationActivity$3(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onColorSelected(int pickedColor) {
        this.this$0.customizationInfo.backgroundColor = pickedColor;
        // The tinted color is used for both accent and popup.
        this.this$0.customizationInfo.accentColor = this.this$0.customizationInfo.popupColor = Colors.applyTint(pickedColor);
        // access$3600 gets white (-1) for a dark accent and a dark gray otherwise, so text stays
        // readable.
        CustomizationActivity.access$3600(this.this$0, Colors.isDark(this.this$0.customizationInfo.accentColor) ? -1 : -13421773);
        // A solid color replaces any background image, so both image fields are cleared.
        this.this$0.customizationInfo.backgroundImage = null;
        this.this$0.customizationInfo.hasBackgroundImage = false;
        this.this$0.showAltKeyboardPreview();
        // The views are rebound after the preview so the controls show the derived colors.
        this.this$0.bindInfoToViews();
    }
}
