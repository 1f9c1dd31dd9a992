package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Moves the image horizontally to the animator's current Integer value, so it needs an int-valued
 * animator. Type 0 also turns the image fully opaque if its alpha is exactly 0. Any other type
 * only translates.
 */
public final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int animationType;
    public final ImageView owner;

    public TranslationUpdateListener(ImageView imageView, int animationType) {
        this.animationType = animationType;
        this.owner = imageView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (animationType) {
            case 0:
                // Checked on every update, but only an alpha of exactly 0 triggers the reset, so
                // partial alpha values are left alone.
                if (this.owner.getAlpha() == 0.0F) {
                    this.owner.setAlpha(1.0F);
                }

                this.owner.setTranslationX(((Integer) valueAnimator.getAnimatedValue()).intValue());
                break;
            default:
                this.owner.setTranslationX(((Integer) valueAnimator.getAnimatedValue()).intValue());
                break;
        }
    }
}
