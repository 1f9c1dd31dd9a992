package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Canvas;

/**
 * Empty animated drawable which does nothing.
 *
 */
class EmptyAnimatedDrawable extends AnimatedDrawable{
    /**
     * Draws nothing; the inherited spawn() adds no particles either.
     */
    @Override
    public final void draw(Canvas canvas) {
    }
}
