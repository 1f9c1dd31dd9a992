/*
 * Checkbox listener for the two "same colors" options plus other toggles.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.widget.CompoundButton;

class CustomizationActivity$37 implements CompoundButton.OnCheckedChangeListener {
    CustomizationActivity this$0;

    CustomizationActivity$37(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch ends by refreshing the alternate preview.
        switch (buttonView.getId()) {
            case 2131362608:
                // Nothing is copied or rebound when the checkbox already matches the stored flag.
                if (this.this$0.customizationInfo.sameFunctionKeyColors != isChecked) {
                    this.this$0.customizationInfo.sameFunctionKeyColors = isChecked;
                    // Turning the option on copies the regular key colors to the function keys.
                    if (isChecked) {
                        this.this$0.customizationInfo.functionKeyTextColor = this.this$0.customizationInfo.keyTextColor;
                        this.this$0.customizationInfo.functionKeyColor = this.this$0.customizationInfo.keyColor;
                        this.this$0.customizationInfo.functionKeyPressedColor = this.this$0.customizationInfo.keyPressedColor;
                        // Three adapters are notified so their swatches show the copied colors.
                        this.this$0.suggestionColorAdapter.notifyDataChanged();
                        this.this$0.spaceColorAdapter.notifyDataChanged();
                        this.this$0.bgAltColorAdapter.notifyDataChanged();
                    }
                    this.this$0.bindInfoToViews();
                    break;
                }
                break;
            // This is the action-key counterpart of the function-key option.
            case 2131362609:
                if (this.this$0.customizationInfo.sameActionKeyColors != isChecked) {
                    this.this$0.customizationInfo.sameActionKeyColors = isChecked;
                    if (isChecked) {
                        // The action keys copy the function key colors when those are already
                        // unified, and the regular key colors otherwise.
                        if (this.this$0.customizationInfo.sameFunctionKeyColors) {
                            this.this$0.customizationInfo.actionKeyTextColor = this.this$0.customizationInfo.functionKeyTextColor;
                            this.this$0.customizationInfo.actionKeyColor = this.this$0.customizationInfo.functionKeyColor;
                            this.this$0.customizationInfo.actionKeyPressedColor = this.this$0.customizationInfo.functionKeyPressedColor;
                        } else {
                            this.this$0.customizationInfo.actionKeyTextColor = this.this$0.customizationInfo.keyTextColor;
                            this.this$0.customizationInfo.actionKeyColor = this.this$0.customizationInfo.keyColor;
                            this.this$0.customizationInfo.actionKeyPressedColor = this.this$0.customizationInfo.keyPressedColor;
                        }
                        // These adapters are told to redraw because the action colors have
                        // changed.
                        this.this$0.hintColorAdapter.notifyDataChanged();
                        this.this$0.keyBorderColorAdapter.notifyDataChanged();
                        this.this$0.enterColorAdapter.notifyDataChanged();
                    }
                    this.this$0.bindInfoToViews();
                }
                break;
            // Any other checkbox only rebinds the views; which flag it sets is not handled here.
            default:
                this.this$0.bindInfoToViews();
                break;
        }
        // This refresh runs for every case, including when a flag did not change.
        this.this$0.showAltKeyboardPreview();
    }
}
