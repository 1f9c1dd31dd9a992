/*
 * One-shot start listener for the text preview. It detaches itself from the animator and makes the
 * view visible as the animation begins.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;
import android.view.View;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class KeyPreviewTextView$1 extends ViewAnimHelper$AnimatorListenerImpl {
    final KeyPreviewTextView view;

    KeyPreviewTextView$1(KeyPreviewTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animation.removeListener(this);
        view.setVisibility(View.VISIBLE);
    }
}
