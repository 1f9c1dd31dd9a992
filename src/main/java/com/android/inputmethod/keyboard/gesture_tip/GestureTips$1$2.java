/*
 * Runs when the first combined arrow pass ends: fades the tip container in, then hands off to a
 * sweep set whose listeners keep it going while the tip is shown.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class GestureTips$1$2 extends ViewAnimHelper$AnimatorListenerImpl {
    final GestureTips$1 owner;
    final ValueAnimator delayedAnimator;
    final ValueAnimator slideAnimator;

    /**
     * Built with the second-stage animator as delayedAnimator and the first-stage one as slideAnimator.
     */
    GestureTips$1$2(GestureTips$1 owner, ValueAnimator delayedAnimator, ValueAnimator slideAnimator) {
        this.owner = owner;
        this.delayedAnimator = delayedAnimator;
        this.slideAnimator = slideAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(owner.tipContainer, View.ALPHA, new float[]{0.0F, 1.0F});
        // The 500 ms start delay stays on the second-stage animator, so each later sweep pauses
        // between the leftward move and the full rightward sweep.
        delayedAnimator.setStartDelay(500);
        final AnimatorSet animatorSet = GestureTips$1.playSequentially(slideAnimator, delayedAnimator);
        final Handler handler = GestureTips$1.createReplayHandler(animatorSet);
        animatorSet.addListener(new GestureTips$1$2$1(this, handler));
        // Over 400 ms the container goes from fully transparent to opaque, and the sweep set only
        // starts after that fade ends.
        fadeAnimator.setDuration(400);
        fadeAnimator.addListener(new GestureTips$1$2$2(this, animatorSet));
        fadeAnimator.start();
    }
}
