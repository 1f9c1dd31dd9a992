/*
 * Runnable that hides the strip view's emoji panel when it runs.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$10 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$10(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setEmojiPanelVisible(false);
	}
}
