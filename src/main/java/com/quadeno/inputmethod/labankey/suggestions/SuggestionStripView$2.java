/*
 * Gesture listener that treats a scroll as handled only when it moves upward: the latest step has
 * a positive distanceY and the gesture now sits above its start. It returns false if either event
 * is missing.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SuggestionStripView$2 extends GestureDetector.SimpleOnGestureListener {
	final SuggestionStripView view;

	SuggestionStripView$2(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if ((e2 == null) || (e1 == null)) {
			return false;
		}
		return (distanceY > 0) && (e2.getY() - e1.getY() < 0);
	}
}
