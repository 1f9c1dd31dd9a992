/*
 * Animator listener that copies each animated fraction into the owning drawable's progress and
 * invalidates it, so the next draw uses the new scales.
 */
package com.quadeno.inputmethod.drawable;

import android.animation.ValueAnimator;

class ToolboxTransitionDrawable$1 implements ValueAnimator.AnimatorUpdateListener {

    final ToolboxTransitionDrawable drawable;

    ToolboxTransitionDrawable$1(ToolboxTransitionDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        drawable.progress = (Float) animator.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
