/*
 * Bubble effect: a touch-down or spawn() launches one BubbleParticle at the touch point or at a
 * random central point. It reuses a pooled particle when one exists and keeps at most seven
 * bubbles alive.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.view.MotionEvent;

import java.util.ArrayList;

public class BubbleDrawable extends AnimatedDrawable<BubbleParticle> {
    private final int maxCount = 7;

    BubbleDrawable() {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN, the first finger, spawns; every event is still reported as handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            spawn(this, (int)event.getX(), (int)event.getY());
        }
        return true;
    }

    /**
     * Handle spawn animation.
     * @param x Origin X coordinate.
     * @param y Origin Y coordinate.
     */
    private static void spawn(BubbleDrawable ctx, int x, int y) {
        ArrayList<BubbleParticle> active = ctx.active;
        BubbleParticle particle;
        particle = ctx.takeFromPool();
        if (particle == null) {
            particle = new BubbleParticle();
        }
        particle.launchAt(x, y);
        particle.start();
        active.add(particle);
        // Drops the oldest bubble beyond seven, then starts the frame loop only if no frame is
        // pending, so two callback chains never run side by side.
        ctx.trimTo(ctx.maxCount);
        if (!ctx.scheduled) {
            ctx.stepAnimations();
        }
    }

    /**
     * Launch bubbles.
     */
    @Override
    public void spawn() {
        int[] pos = randomPosition();
        spawn(this, pos[0], pos[1]);
    }

}
