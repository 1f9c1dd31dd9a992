/*
 * Firework effect: a touch-down or spawn() launches one Rocket burst at the touch point or a
 * random central point. It reuses a pooled rocket when available and caps the count at seven.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.view.MotionEvent;

import java.util.ArrayList;

public class FireworkDrawable extends AnimatedDrawable<Rocket> {

    private final int maxCount = 7;

    FireworkDrawable() {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the first finger's ACTION_DOWN launches; all events are consumed.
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
    private static void spawn(FireworkDrawable ctx, int x, int y) {
        ArrayList<Rocket> active = ctx.active;
        Rocket rocket;
        rocket = ctx.takeFromPool();
        if (rocket == null) {
            rocket = new Rocket();
        }
        rocket.launchAt(x, y);
        rocket.start();
        active.add(rocket);
        // Pools the oldest rocket beyond seven, and starts the frame chain only if it is not
        // already running, so only one chain ever runs.
        ctx.trimTo(ctx.maxCount);
        if (!ctx.scheduled) {
            ctx.stepAnimations();
        }
    }

    /**
     * Launch fireworks.
     */
    @Override
    public void spawn() {
        int[] pos = randomPosition();
        spawn(this, pos[0], pos[1]);
    }

}
