/*
 * One animation unit: update advances it and returns false once it is done, and drawFrame paints
 * its current state.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.graphics.Canvas;

public interface Animatable {
    boolean update();
    void drawFrame(Canvas canvas);
}
