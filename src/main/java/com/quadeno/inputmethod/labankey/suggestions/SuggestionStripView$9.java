/*
 * Runnable that shows a captured preview suggestion list on the strip with an empty second word
 * list and a zero last argument, applied when it runs rather than at construction.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.quadeno.inputmethod.labankey.SuggestedWords;

class SuggestionStripView$9 implements Runnable {
	final SuggestedWords previewSuggestions;

	final SuggestionStripView view;

	SuggestionStripView$9(SuggestionStripView view, SuggestedWords previewSuggestions) {
		this.view = view;
		this.previewSuggestions = previewSuggestions;
	}

	@Override
	public void run() {
		view.setSuggestions(previewSuggestions, SuggestedWords.EMPTY, 0);
	}
}
