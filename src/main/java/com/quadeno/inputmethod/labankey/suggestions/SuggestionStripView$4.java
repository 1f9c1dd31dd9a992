/*
 * Runnable that rebuilds the strip view and then refreshes its suggestions with an empty flag
 * array.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$4 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$4(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.rebuild();
		view.refreshSuggestions(new boolean[0]);
	}
}
