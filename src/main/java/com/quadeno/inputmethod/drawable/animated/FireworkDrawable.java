/*
 * Each touch-down or addRandomItem launches one burst at a point, reusing a pooled rocket when one
 * exists. launch is followed by reset so that the burst starts at age zero. Bursts beyond a
 * year-class cap are recycled oldest first, and the tick loop starts only when it is idle.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.view.MotionEvent;

import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

public class FireworkDrawable extends AnimatedDrawable<FireworkDrawable$Rocket> {
    private final int burstCount;

    FireworkDrawable() {
        final int yearClass = LbKeyDevicePerformanceConfigDetector.getInstance().getYearClass();
        // The cap is 5 bursts below year class 2010, 7 below 2012, and 8 otherwise.
        if (yearClass < 2010) {
            burstCount = 5;
        } else if (yearClass < 2012) {
            burstCount = 7;
        } else {
            burstCount = 8;
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Action 0 is ACTION_DOWN; other actions are consumed without any effect.
        if (event.getAction() == 0) {
            active.add(this.createRocket((int) event.getX(), (int) event.getY()));
            this.trimTo(burstCount);
            if (!running) {
                this.updateAnimations();
            }
        }
        return true;
    }

    private FireworkDrawable$Rocket createRocket(final int originX, final int originY) {
        FireworkDrawable$Rocket rocket = this.obtainFromPool();
        if (rocket == null) {
            rocket = new FireworkDrawable$Rocket();
        }
        rocket.launch(originX, originY);
        rocket.reset();
        return rocket;
    }

    @Override
    public final void addRandomItem() {
        final int[] position = this.randomPosition();
        active.add(this.createRocket(position[0], position[1]));
        this.trimTo(burstCount);
        if (!running) {
            this.updateAnimations();
        }
    }
}
