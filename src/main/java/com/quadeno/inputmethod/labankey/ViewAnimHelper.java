package com.quadeno.inputmethod.labankey;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Small builders for view animations.
 */
public final class ViewAnimHelper {
    private ViewAnimHelper() {
    }

    /**
     * Scales the view horizontally through the given values (from 1 through the peaks and back to
     * the last), repeating repeatCount times in the given repeat mode.
     */
    public static Animator scaleX(final View view, final int duration, final int repeatCount,
            final float v1, final float v2, final float v3, final int repeatMode) {
        return scale(view, View.SCALE_X.getName(), duration, repeatCount, v1, v2, v3, repeatMode);
    }

    public static Animator scaleY(final View view, final int duration, final int repeatCount,
            final float v1, final float v2, final float v3, final int repeatMode) {
        return scale(view, View.SCALE_Y.getName(), duration, repeatCount, v1, v2, v3, repeatMode);
    }

    private static Animator scale(final View view, final String property, final int duration,
            final int repeatCount, final float v1, final float v2, final float v3, final int repeatMode) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 1f, v1, v2, v3, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode == 2 ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
        return animator;
    }

    public static Animator playTogether(final Animator... animators) {
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static Animator playSequentially(final Animator... animators) {
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }
}
