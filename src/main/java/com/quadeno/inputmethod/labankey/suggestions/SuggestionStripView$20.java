/*
 * Runnable that resets the strip views, reloads size parameters from the context, lays the
 * suggestions out again and refreshes the views, in that order.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$20 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$20(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.resetViews();
		view.params.loadSizes(view.getContext());
		view.layoutSuggestions();
		view.refreshViews();
	}
}
