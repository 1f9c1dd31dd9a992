/*
 * Rising-bubble effect: a touch-down or spawn() launches one BubbleUpParticle at the touch point
 * or a random central point. It takes a particle from the pool when possible and keeps at most
 * seven on screen.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.view.MotionEvent;

import java.util.ArrayList;

public class BubbleUpDrawable extends AnimatedDrawable<BubbleUpParticle> {

    private final int maxCount = 7;

    BubbleUpDrawable() {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only a first-finger ACTION_DOWN spawns; true is returned for every event.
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
    private static void spawn(BubbleUpDrawable ctx, int x, int y) {
        ArrayList<BubbleUpParticle> active = ctx.active;
        BubbleUpParticle particle;
        particle = ctx.takeFromPool();
        if (particle == null) {
            particle = new BubbleUpParticle();
        }
        particle.launchAt(x, y);
        particle.start();
        active.add(particle);
        // Retires the oldest bubble beyond seven, then kicks off stepping only when no frame is
        // already queued, so frames never come twice as often.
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
