package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnGradientColorSelectedListener;

/**
 * A gradient adapter whose selection handler first notifies the supplied listener, and then
 * highlights the chosen gradient.
 */
class CustomizationActivity$42 extends CustomizationActivity$BGGradientColorAdapter {
	final CustomizationActivity outerActivity;
	final OnGradientColorSelectedListener listener;

	CustomizationActivity$42(CustomizationActivity activity, ColorGradient[] gradients, final OnGradientColorSelectedListener listener) {
		super(activity, gradients);
		this.outerActivity = activity;
		this.listener = listener;
	}

	public final void onGradientColorSelected(ColorGradient colorGradient) {
		listener.onGradientColorSelected(colorGradient);
		// selectGradient matches on the gradient's own colors array and base color, so the
		// gradient just tapped is found again and highlighted.
		selectGradient(colorGradient.colors, colorGradient.baseColor);
	}
}
