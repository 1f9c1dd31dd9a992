/*
 * Rising-bubble effect with the same item lifecycle as the falling one. A touch-down or
 * addRandomItem adds one bubble, pooled bubbles are reused, the oldest are dropped past a cap tied
 * to the device year class, and ticking starts only when it is idle.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.view.MotionEvent;

import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

public class BubbleUpDrawable extends AnimatedDrawable<BubbleUpDrawable$Bubble> {
    private final int bubbleCount;

    BubbleUpDrawable() {
        final int yearClass = LbKeyDevicePerformanceConfigDetector.getInstance().getYearClass();
        // The cap is 5 below year class 2010, 6 below 2012, and 8 otherwise.
        if (yearClass < 2010) {
            bubbleCount = 5;
        } else if (yearClass < 2012) {
            bubbleCount = 6;
        } else {
            bubbleCount = 8;
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Only action 0 (ACTION_DOWN) spawns a bubble, yet true is returned for every event.
        if (event.getAction() == 0) {
            active.add(this.createBubble((int) event.getX(), (int) event.getY()));
            this.trimTo(bubbleCount);
            if (!running) {
                this.updateAnimations();
            }
        }
        return true;
    }

    private BubbleUpDrawable$Bubble createBubble(final int originX, final int originY) {
        BubbleUpDrawable$Bubble bubble = this.obtainFromPool();
        if (bubble == null) {
            bubble = new BubbleUpDrawable$Bubble();
        }
        bubble.start(originX, originY);
        bubble.activate();
        return bubble;
    }

    @Override
    public final void addRandomItem() {
        // randomPosition keeps the point within the middle half of the bounds on each axis.
        final int[] position = this.randomPosition();
        active.add(this.createBubble(position[0], position[1]));
        this.trimTo(bubbleCount);
        if (!running) {
            this.updateAnimations();
        }
    }

}
