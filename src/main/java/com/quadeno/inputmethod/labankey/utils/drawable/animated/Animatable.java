package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Canvas;

/**
 * Returning false hands the object back to the owning drawable's pool for reuse.
 */
public interface Animatable {
    /**
     * Step forward animation.
     * @return False when animation has reached the end, True otherwise.
     */
    boolean advance();
    /**
     * Called for every active object on each frame, after advance() has moved it on.
     */
    void draw(Canvas canvas);
}
