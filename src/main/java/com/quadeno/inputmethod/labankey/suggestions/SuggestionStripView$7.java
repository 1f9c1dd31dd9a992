/*
 * Close handler for a dialog ad that closes the ad with a true flag, dismisses ads and tells the
 * listener. Unlike the expandable handler, it leaves pending handler messages in place.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.quadeno.labankey.ads.displayer.DialogAdsView$DialogAdOnclickListener;

class SuggestionStripView$7 implements DialogAdsView$DialogAdOnclickListener {
	final SuggestionStripView view;

	SuggestionStripView$7(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public final void onClose() {
		view.closeAd(true);

		view.dismissAds();

		view.listener.onAdDismissed();
	}
}
