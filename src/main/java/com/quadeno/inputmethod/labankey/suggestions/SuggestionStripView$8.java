/*
 * Runnable that empties the container, resets the first three suggestion text views, lays the
 * suggestions out again and re-adds the views.
 */
package com.quadeno.inputmethod.labankey.suggestions;

class SuggestionStripView$8 implements Runnable {
	final SuggestionStripView view;

	SuggestionStripView$8(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.container.removeAllViews();
		// textViews must hold at least three entries, or get throws.
		for (int i = 0; i < 3; i++)
			((SuggestionTextView) view.textViews.get(i)).reset();
		view.layoutSuggestions();
		view.addViewsToContainer();
	}
}
