/*
 * Stores a picked color as the highlight color and refreshes the alternate keyboard preview.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$7 implements OnColorSelectedListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;

	CustomizationActivity$7(CustomizationActivity activity) {
		this.activity = activity;
	}

	public final void onColorSelected(int color) {
		((this.activity.customizationInfo.highlightColor)) = ((color));
		this.activity.showAltKeyboardPreview();
	}
}
