/*
 * Runnable that smoothly scrolls the strip to the end of its emoji cells, adjusts the left edge,
 * hides the icon and logs a pending view-more event once.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.quadeno.labankey.report.KeyLogger;

class SuggestionStripView$18 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$18(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.params != null) {
			// Scrolls by the target minus the current position; e.g. width 120, 3 emoji and scroll
			// 100 give 360-100 = 260.
			view.scrollView.smoothScrollBy(view.suggestionWidth * view.params.emojiCount - view.scrollView.getScrollPosition(), 0);

			if (view.params != null && view.params.hasEmoji) {
				view.hideLeftEdge();
				view.hideIcon();
			} else {
				view.showLeftEdge();
				view.hideIcon();
			}

			// The flag is cleared after logging, so each request is counted only once.
			if (view.hasPendingLog) {
				KeyLogger.getInstance().countEmojiMsgViewMore();
				view.hasPendingLog = false;
			}
		}
	}
}
