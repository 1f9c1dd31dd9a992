package com.quadeno.inputmethod.labankey.suggestions;

import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;

class SuggestionStripView$12 extends KeyboardActionListener$Adapter {
	final SuggestionStripView view;

	SuggestionStripView$12(SuggestionStripView view) {
		this.view = view;
	}

	/**
	 * requestCode is used directly as an index into suggestedWords. The panel closes after the word
	 * is picked.
	 */
	@Override
	public final boolean onCustomRequest(int requestCode) {
		view.listener.onSuggestionPicked(requestCode, view.suggestedWords.getInfo(requestCode));
		view.dismissMoreSuggestions();
		return true;
	}

	@Override
	public final void onCancelInput() {
		view.dismissMoreSuggestions();
	}
}
