/*
 * Supplies the animator listener that is attached to the favorite button's scale animation. Its
 * end callback takes no action.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.animation.Animator;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class AnimationEndListener extends ViewAnimHelper$AnimatorListenerImpl {
    AnimationEndListener(ThemePreviewActivity activity) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
