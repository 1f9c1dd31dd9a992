/*
 * Stores a picked color as the primary color and redraws the main keyboard preview, not the
 * alternate one.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

class CustomizationActivity$6 implements OnColorSelectedListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;

	CustomizationActivity$6(CustomizationActivity activity) {
		this.activity = activity;
	}

	public final void onColorSelected(int color) {
		((this.activity.customizationInfo.primaryColor)) = ((color));
		this.activity.showKeyboardPreview();
	}
}
