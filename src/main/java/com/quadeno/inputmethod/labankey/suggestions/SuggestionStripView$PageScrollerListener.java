/*
 * Touch listener that snaps the suggestion strip to its start or end after a horizontal swipe. A
 * down event records the time, x and scroll position, and each move tracks direction, restarting
 * the measurement when the direction reverses. An up event then picks start or end from the
 * distance, the speed or the starting scroll. Until initThreshold sets the threshold, it is zero
 * and any nonzero distance counts as a long swipe.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.view.MotionEvent;
import android.view.View;

class SuggestionStripView$PageScrollerListener implements View.OnTouchListener {
	final SuggestionStripView view;
	private long downTime;
	private long upTime;
	private float downX;
	private float upX;
	private float threshold;
	private float lastX;
	private boolean scrollingRight;
	private int startScroll;

	SuggestionStripView$PageScrollerListener(SuggestionStripView view) {
		this.view = view;

		scrollingRight = true;
	}

	final void initThreshold(int totalWidth, int edgeWidth) {
		// The threshold is set once, and later calls keep the first value; e.g. total 1000 and
		// edge 100 give 450 times widthRatio.
		if (threshold == 0)
			threshold = ((totalWidth - edgeWidth) * SuggestionStripView.widthRatio / 2.0F);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case 0:
		case 5:
			// While an ad shows, down and move events are consumed so the strip does not scroll.
			if (view.isAdShowing())
				return true;
			downTime = System.currentTimeMillis();
			downX = event.getX();
			lastX = downX;
			startScroll = view.scrollView.getScrollPosition();
			break;
		case 1:
		case 6:
			upTime = System.currentTimeMillis();
			upX = event.getX();
			float distance = Math.abs(upX - downX);

			// scrollingRight is true after leftward finger movement and leads to scrollToEnd.
			// Speed is in pixels per 100 ms; e.g. 60 px in 200 ms gives 30, which is compared with
			// three quarters of the threshold.
			if (distance > threshold) {
				if (!scrollingRight)
					view.scrollToStart();
				else
					view.scrollToEnd();
			} else if (distance * 100.0F / (float) (upTime - downTime) > threshold * 0.75F) {
				// fast flick
				if (!scrollingRight)
					view.scrollToStart();
				else
					view.scrollToEnd();
			} else if (startScroll == 0)
				view.scrollToStart();
			else {
				view.scrollToEnd();
			}
			// Up is always consumed, while the other actions return false so the scroll view still
			// handles them.
			return true;
		case 2:
			if (view.isAdShowing()) {
				return true;
			}

			view.hideIcon();

			// restart the gesture when the direction changes
			if (event.getX() - lastX > 0.0F) {
				// A reversal moves the start point to the last x and resets the timer, so distance
				// and speed measure only the current direction.
				if (scrollingRight) {
					scrollingRight = false;
					downX = lastX;
					downTime = System.currentTimeMillis();
				}

			} else if ((event.getX() - lastX < 0.0F) &&
					(!scrollingRight)) {
				scrollingRight = true;
				downX = lastX;
				downTime = System.currentTimeMillis();
			}

			lastX = event.getX();
			break;
		default:
			break;
		}

		return false;
	}
}
