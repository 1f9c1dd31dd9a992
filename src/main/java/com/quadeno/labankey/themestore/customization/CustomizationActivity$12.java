/*
 * Hides a given view once its animation ends. The target is fixed at construction and set to GONE
 * in onAnimationEnd; the start and repeat callbacks do nothing.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.view.animation.Animation;

class CustomizationActivity$12 implements Animation.AnimationListener {
    final CustomizationActivity activity;
    final View target;

    CustomizationActivity$12(CustomizationActivity customizationActivity, View view) {
        activity = customizationActivity;
        target = view;
    }

    public void onAnimationEnd(Animation animation) {
        target.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
