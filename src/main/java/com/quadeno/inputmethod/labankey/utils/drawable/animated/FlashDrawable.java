/*
 * White flash effect: each touch-down or spawn() starts a Flash, reusing a pooled one when
 * possible.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.view.MotionEvent;

import java.util.ArrayList;

public class FlashDrawable extends AnimatedDrawable<Flash> {

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            spawn(this);
        }
        return true;
    }

    /**
     * Handle spawn animation.
     */
    private static void spawn(FlashDrawable ctx) {
        ArrayList<Flash> active = ctx.active;
        Flash particle;
        particle = ctx.takeFromPool();
        if (particle == null) {
            particle = new Flash();
        }
        particle.start();
        active.add(particle);
        // There is no trimTo here, so overlapping flashes all draw, each adding its own white
        // layer until it expires.
        if (!ctx.scheduled) {
            ctx.stepAnimations();
        }
    }

    /**
     * Launch a flash.
     */
    @Override
    public void spawn() {
        spawn(this);
    }
}
