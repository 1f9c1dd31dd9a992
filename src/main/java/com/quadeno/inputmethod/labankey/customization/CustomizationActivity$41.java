package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

/**
 * A background-color adapter whose selection handler first passes the color to the supplied
 * listener, and then highlights the color in its own list.
 */
class CustomizationActivity$41 extends CustomizationActivity$BackgroundColorAdapter {
	final CustomizationActivity outerActivity;
	final OnColorSelectedListener listener;

	CustomizationActivity$41(CustomizationActivity activity, int[] colors, boolean alphaEnabled, final OnColorSelectedListener listener) {
		super(activity, colors, alphaEnabled);
		this.outerActivity = activity;
		this.listener = listener;
	}

	public final void onColorSelected(int color) {
		listener.onColorSelected(color);
		// selectColor runs after the listener. A color missing from the list is put in front of
		// the defaults and highlighted.
		selectColor(color);
	}
}
