/*
 * Empty effect that the factory returns for names it does not know; its draw paints nothing.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

class AnimatedDrawable$1$1 extends AnimatedDrawable {

    final AnimatedDrawable$1 factory;

    AnimatedDrawable$1$1(AnimatedDrawable$1 factory) {
        this.factory = factory;
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
    }
}
