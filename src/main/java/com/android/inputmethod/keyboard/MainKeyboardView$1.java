/*
 * Animator callback that copies each animated integer into the keyboard view's text alpha, then
 * redraws the space key so the change shows.
 */
package com.android.inputmethod.keyboard;

import android.animation.ValueAnimator;

class MainKeyboardView$1 implements ValueAnimator.AnimatorUpdateListener {

    final MainKeyboardView mKeyboardView;

    MainKeyboardView$1(MainKeyboardView keyboardView) {
        this.mKeyboardView = keyboardView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an integer animator; a float-valued one would throw ClassCastException
        // here.
        mKeyboardView.currentTextAlpha = (Integer) animation.getAnimatedValue();
        mKeyboardView.invalidateKey(mKeyboardView.spaceKey);
    }
}
