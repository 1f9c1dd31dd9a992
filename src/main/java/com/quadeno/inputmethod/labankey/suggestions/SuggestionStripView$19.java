/*
 * Animator listener that sets the strip's horizontal scroll from each animated value and keeps the
 * vertical scroll at zero.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.animation.ValueAnimator;

class SuggestionStripView$19 implements ValueAnimator.AnimatorUpdateListener {
	final SuggestionStripView view;

	SuggestionStripView$19(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The animator must produce Integer values, as one built with ofInt does, or this cast
		// fails.
		view.scrollView.scrollTo(((Integer) valueAnimator.getAnimatedValue()).intValue(), 0);
	}
}
