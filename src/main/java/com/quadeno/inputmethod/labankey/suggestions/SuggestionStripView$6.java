/*
 * Close handler for an expandable ad, which closes the ad with a true flag, dismisses ads and
 * notifies the listener.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.quadeno.labankey.ads.displayer.ExpandableAdsView$ExpandableAdOnClickListener;

class SuggestionStripView$6 implements ExpandableAdsView$ExpandableAdOnClickListener {
	final SuggestionStripView view;

	SuggestionStripView$6(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public final void onClose() {
		view.closeAd(true);
		view.dismissAds();

		view.listener.onAdDismissed();

		// A null token removes every pending callback and message on the strip's handler, so
		// queued work does not run after the close.
		view.handler.removeCallbacksAndMessages(null);
	}
}
