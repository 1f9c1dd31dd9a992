/*
 * Shows or hides the toolbar as the nested scroll view moves. Scrolling up reveals it only when
 * the user has set a background that does not start with "pattern". Every other scroll hides it.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.text.TextUtils;

import androidx.core.widget.NestedScrollView;

class CustomizationActivity$5 implements NestedScrollView.OnScrollChangeListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;
	android.view.View toolbar;

	CustomizationActivity$5(CustomizationActivity activity) {
		this.activity = activity;
		toolbar = this.activity.findViewById(2131362322/*R.id.toolbar*/);
	}

	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// Only a strictly smaller scrollY counts as scrolling up. An equal value falls through to
		// the hide branch.
		if (scrollY < oldScrollY) {
			boolean isScrolled =
					(!(TextUtils.isEmpty(this.activity.customizationInfo.userBackground))) &&
							(!(this.activity.customizationInfo.userBackground.startsWith("pattern")));
			// Both an empty user background and a "pattern" one leave the toolbar as it is when
			// scrolling up.
			if (isScrolled) {
				this.activity.animateViewVisibility(this.toolbar, true);
			}
		} else {
			this.activity.animateViewVisibility(this.toolbar, false);
		}
	}
}
