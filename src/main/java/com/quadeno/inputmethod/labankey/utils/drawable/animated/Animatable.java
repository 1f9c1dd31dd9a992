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
    /** Moves one frame on; false once the particle has finished. Particles implement this or isAlive. */
    default boolean advance() {
        return isAlive();
    }

    /** The older name of advance(). */
    default boolean isAlive() {
        return advance();
    }
    /**
     * Called for every active object on each frame, after advance() has moved it on.
     */
    void draw(Canvas canvas);
}
