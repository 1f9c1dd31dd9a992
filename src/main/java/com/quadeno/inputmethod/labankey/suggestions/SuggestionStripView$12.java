package com.quadeno.inputmethod.labankey.suggestions;

import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;

class SuggestionStripView$12 extends KeyboardActionListener$Adapter {
	final SuggestionStripView view;

	SuggestionStripView$12(SuggestionStripView paramSuggestionStripView) {
		view = paramSuggestionStripView;
	}

	/**
	 * paramInt is used directly as an index into suggestedWords. The panel closes after the word
	 * is picked.
	 */
	@Override
	public final boolean onCustomRequest(int paramInt) {
		view.listener.onSuggestionPicked(paramInt, view.suggestedWords.getInfo(paramInt));
		view.dismissMoreSuggestions();
		return true;
	}

	@Override
	public final void onCancelInput() {
		view.dismissMoreSuggestions();
	}
}
