/*
 * Adds one recycled or new ring ripple at each touch-down and calls updateAnimations when
 * animating is false. Every event returns true.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.view.MotionEvent;

class Ripple2Drawable extends AnimatedDrawable<Ripple2Drawable$Ripple> {
    Ripple2Drawable(Context context) {
        super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                Ripple2Drawable$Ripple ripple = obtainRecycled();
                if (ripple == null) {
                    ripple = new Ripple2Drawable$Ripple();
                }
                ripple.start(x, y);
                // Unlike the other drawables in this package, this one passes no cap to
                // trimActive.
                activeItems.add(ripple);
                if (!animating) updateAnimations();
                break;
            }
        }
        return true;
    }
}
