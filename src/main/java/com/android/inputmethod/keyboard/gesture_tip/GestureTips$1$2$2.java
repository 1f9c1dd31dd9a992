/*
 * Starts the repeating arrow sweep set as soon as the container fade-in finishes, provided
 * tipShowing is still true; once the flag is cleared, the sweep is not started.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class GestureTips$1$2$2 extends ViewAnimHelper$AnimatorListenerImpl {
    final GestureTips$1$2 owner;
    final AnimatorSet animatorSet;

    GestureTips$1$2$2(GestureTips$1$2 owner, AnimatorSet animatorSet) {
        this.owner = owner;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.owner.tipShowing.get()) {
            animatorSet.start();
        }
    }
}
