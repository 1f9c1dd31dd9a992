/*
 * Runnable that holds one advertisement from construction and shows it on the strip view only when
 * run, so the show can be deferred.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.quadeno.labankey.ads.content.model.Advertisement;

class SuggestionStripView$11 implements Runnable {
	final Advertisement advertisement;

	final SuggestionStripView view;

	SuggestionStripView$11(SuggestionStripView view, Advertisement advertisement) {
		this.view = view;
		this.advertisement = advertisement;
	}

	@Override
	public void run() {
		view.showAd(advertisement);
	}
}
