/*
 * Applies a picked background gradient to the customization info, then refreshes the alternate
 * preview and rebinds the views.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnGradientColorSelectedListener;

class CustomizationActivity$4 implements OnGradientColorSelectedListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;

	CustomizationActivity$4(CustomizationActivity activity) {
		this.activity = activity;
	}

	/**
	 * The primary color, background color and user background are all cleared, so the gradient is
	 * the only background source left. The tint is derived from the gradient's first color.
	 * applyColor gets -1 when the base color is dark and -13421773 otherwise, so the choice
	 * depends only on the base color's darkness. The preview is refreshed before bindInfoToViews
	 * runs.
	 */
	public final void onGradientColorSelected(ColorGradient colorGradient) {
		((this.activity.customizationInfo.hasGradient)) = ((true));
		((this.activity.customizationInfo.gradientColors)) = ((colorGradient.colors));
		((this.activity.customizationInfo.gradientBase)) = ((colorGradient.baseColor));
		((this.activity.customizationInfo.primaryColor)) = ((0));
		((this.activity.customizationInfo.tintColor)) = ((com.quadeno.inputmethod.labankey.customization.Colors.applyTint(colorGradient.colors[0])));
		this.activity.applyColor((com.quadeno.inputmethod.labankey.customization.Colors.isDark(colorGradient.baseColor) ? -1: -13421773
		));
		((this.activity.customizationInfo.backgroundColor)) = ((0));
		((this.activity.customizationInfo.userBackground)) = ((null));
		this.activity.showAltKeyboardPreview();
		this.activity.bindInfoToViews();
	}
}
