/*
 * Whole-screen flash effect: each touch-down or addRandomItem adds a white flash, reusing a pooled
 * one when possible, and starts ticking if idle. Unlike the other effects it has no cap on live
 * items and no position.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.view.MotionEvent;

public class FlashDrawable extends AnimatedDrawable<FlashDrawable$Flash> {
    FlashDrawable() {
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == 0) {
            active.add(this.createFlash());
            if (!running) {
                this.updateAnimations();
            }
        }
        return true;
    }

    private FlashDrawable$Flash createFlash() {
        FlashDrawable$Flash flash = this.obtainFromPool();
        if (flash == null) {
            flash = new FlashDrawable$Flash();
        }
        flash.start();
        return flash;
    }

    @Override
    public final void addRandomItem() {
        active.add(this.createFlash());
        if (!running) {
            this.updateAnimations();
        }
    }
}
