/*
 * Dismiss listener for the ad popup.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.widget.PopupWindow;

class SuggestionStripView$15 implements PopupWindow.OnDismissListener {
	final SuggestionStripView view;

	SuggestionStripView$15(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void onDismiss() {
		// The dismissal is reported only when the ads view no longer holds an advertisement.
		if (view.adsView.getAdvertisement() == null)
			view.listener.onAdDismissed();
	}
}
