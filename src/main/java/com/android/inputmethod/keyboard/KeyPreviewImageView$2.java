/*
 * One-shot end listener for the image preview. It detaches itself and sets the view to GONE when
 * the hide animation finishes.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;
import android.view.View;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class KeyPreviewImageView$2 extends ViewAnimHelper$AnimatorListenerImpl {
    final KeyPreviewImageView view;

    KeyPreviewImageView$2(KeyPreviewImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        animation.removeListener(this);
        view.setVisibility(View.GONE);
    }
}
