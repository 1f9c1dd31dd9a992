/*
 * Runnable that scrolls the strip fully in one direction, then updates icon visibility to match
 * the new scroll position.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$17 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$17(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.scrollView.fullScroll(17);
		view.updateIconVisibility();
	}
}
