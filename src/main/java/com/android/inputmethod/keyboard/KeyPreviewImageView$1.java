/*
 * One-shot start listener for the image preview. It detaches itself from the animator and makes
 * the view visible as the show animation begins.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;
import android.view.View;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class KeyPreviewImageView$1 extends ViewAnimHelper$AnimatorListenerImpl {
    final KeyPreviewImageView view;

    KeyPreviewImageView$1(KeyPreviewImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animation.removeListener(this);
        view.setVisibility(View.VISIBLE);
    }
}
