package com.quadeno.inputmethod.labankey;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Small builders for view animations.
 */
public final class ViewAnimHelper {
    private ViewAnimHelper() {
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
