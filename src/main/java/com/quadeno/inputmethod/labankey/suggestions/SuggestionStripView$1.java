/*
 * Popup dismiss callback that undims the keyboard, refreshes the suggestions with a single true
 * flag, and records the dismissal time on the strip view.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.widget.PopupWindow;

class SuggestionStripView$1 implements PopupWindow.OnDismissListener {
	final SuggestionStripView view;

	SuggestionStripView$1(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void onDismiss() {
		view.keyboardView.dimKeyboard(false);
		view.refreshSuggestions(new boolean[] {true});
		view.lastDismissTime = System.currentTimeMillis();
	}
}
