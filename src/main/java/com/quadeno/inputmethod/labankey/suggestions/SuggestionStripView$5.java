/*
 * Runnable that removes the ads view from the container, closes the ad with a false flag, and then
 * tells the listener that the strip was refreshed.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$5 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$5(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.container.removeView(view.adsView);
		view.closeAd(false);
		view.listener.onStripRefreshed();
	}
}
