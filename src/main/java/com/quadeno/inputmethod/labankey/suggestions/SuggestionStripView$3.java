/*
 * Runnable that reruns the strip view's suggestion layout whenever it is executed.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$3 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$3(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.layoutSuggestions();
	}
}
