/*
 * Each ACTION_DOWN or addRandomItem call starts one bubble at a point, reusing a pooled bubble
 * when one is available. The number of live bubbles is capped by the device year class, with the
 * oldest recycled first. The tick loop is started only if it is not already running.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.view.MotionEvent;

import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

public class BubbleDrawable extends AnimatedDrawable<BubbleDrawable$Bubble> {
    private final int bubbleCount;

    BubbleDrawable() {
        final int yearClass = LbKeyDevicePerformanceConfigDetector.getInstance().getYearClass();
        // Older devices get fewer bubbles at once: 5 below year class 2010, 6 below 2012, and 8
        // otherwise.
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
        // 0 is MotionEvent.ACTION_DOWN; moves and ups add nothing but are still reported as
        // consumed.
        if (event.getAction() == 0) {
            active.add(this.createBubble((int) event.getX(), (int) event.getY()));
            this.trimTo(bubbleCount);
            if (!running) {
                this.updateAnimations();
            }
        }
        return true;
    }

    private BubbleDrawable$Bubble createBubble(final int originX, final int originY) {
        BubbleDrawable$Bubble bubble = this.obtainFromPool();
        if (bubble == null) {
            bubble = new BubbleDrawable$Bubble();
        }
        bubble.start(originX, originY);
        bubble.activate();
        return bubble;
    }

    @Override
    public final void addRandomItem() {
        final int[] position = this.randomPosition();
        active.add(this.createBubble(position[0], position[1]));
        this.trimTo(bubbleCount);
        if (!running) {
            this.updateAnimations();
        }
    }
}
