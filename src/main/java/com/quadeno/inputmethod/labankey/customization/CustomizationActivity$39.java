/*
 * Hides a view as soon as an animation attached to this listener finishes, by setting it to
 * View.GONE. The start and repeat callbacks do nothing.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.animation.Animation;

class CustomizationActivity$39 implements Animation.AnimationListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;
	final android.view.View view;

	CustomizationActivity$39(CustomizationActivity activity, android.view.View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		// 8 is View.GONE, so the view also stops taking layout space once the animation ends.
		view.setVisibility(8);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
