/*
 * Spawns ring ripples at touch points. A touch-down always adds one. A drag adds one only when
 * more than 150 ms have passed since any ripple started. After each addition, the device-based
 * limit goes to trimActive, and updateAnimations is called if animating is false.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.view.MotionEvent;

import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

class RippleDrawable extends AnimatedDrawable<RippleDrawable$Ripple> {
    private final int maxRipples;

    RippleDrawable(Context context) {
        super(context);
        final int deviceYear = LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear();
        if (deviceYear < 2010) {
            maxRipples = 5;
        } else if (deviceYear < 2012) {
            maxRipples = 6;
        } else {
            maxRipples = 8;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activeItems.add(createRipple(event.getX(), event.getY()));
                trimActive(maxRipples);
                if (!animating) updateAnimations();
                break;

            case MotionEvent.ACTION_MOVE:
                // Throttle ripples while dragging
                if (System.currentTimeMillis() - RippleDrawable$Ripple.lastRippleTime > 150) {
                    activeItems.add(createRipple(event.getX(), event.getY()));
                    trimActive(maxRipples);
                    if (!animating) updateAnimations();
                }
                break;
        }
        // Other actions are ignored but still reported as handled.
        return true;
    }

    /**
     * start() resets every field that update and drawFrame read, so a recycled ripple needs no
     * other reset.
     */
    private RippleDrawable$Ripple createRipple(final float x, final float y) {
        RippleDrawable$Ripple ripple = obtainRecycled();
        if (ripple == null) {
            ripple = new RippleDrawable$Ripple();
        }
        ripple.start(x, y);
        return ripple;
    }
}
