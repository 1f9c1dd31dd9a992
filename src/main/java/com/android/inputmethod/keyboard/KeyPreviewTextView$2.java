/*
 * One-shot end listener for the text preview. It detaches itself and starts the view's fade-out
 * once the animation ends.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class KeyPreviewTextView$2 extends ViewAnimHelper$AnimatorListenerImpl {
    final KeyPreviewTextView view;

    KeyPreviewTextView$2(KeyPreviewTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        animation.removeListener(this);
        view.startFadeOut();
    }
}
