/*
 * Slides the tip's indicator left as the animator runs. Each update sets the indicator's x
 * translation to the negated animated value, which must be an Integer; for example, 40 gives -40.
 */
package com.android.inputmethod.keyboard;

import android.animation.ValueAnimator;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;

final class TipTranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private View view;
    private View indicator;

    TipTranslationUpdateListener(View view) {
        this.view = view;
        indicator = view.findViewById(R.id.emoji_suggestion_tip_indicator);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        indicator.setTranslationX(-((Integer) animation.getAnimatedValue()).intValue());
    }
}
