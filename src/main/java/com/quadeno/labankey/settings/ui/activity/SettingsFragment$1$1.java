/*
 * Turns each value from the handler's dotAnimator into the alpha of the statistics text color
 * through Colors.withAlpha, so each new statistic fades in.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.animation.ValueAnimator;

import com.quadeno.labankey.themestore.customization.Colors;

class SettingsFragment$1$1 implements ValueAnimator.AnimatorUpdateListener {
    final SettingsFragment$1 outerHandler;

    SettingsFragment$1$1(SettingsFragment$1 handler) {
        outerHandler = handler;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        outerHandler.fragment.statisticsText.setTextColor(Colors.withAlpha(-1, ((Integer) animation.getAnimatedValue()).intValue()));
    }
}
