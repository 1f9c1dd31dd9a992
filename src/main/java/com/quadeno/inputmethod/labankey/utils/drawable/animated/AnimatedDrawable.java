/*
 * Base for touch-driven keyboard background effects. Subclasses add particles to the active list
 * on touch or on spawn(). stepAnimations then advances each particle, moves finished ones to the
 * pool for reuse, invalidates, and reposts itself through scheduleSelf while any particle is still
 * running. run() is the Runnable that scheduleSelf calls back, so each frame queues the next one.
 * The scheduled flag records whether a frame is pending; spawners check it so they start the loop
 * only when it is idle.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import java.util.ArrayList;
import java.util.Random;

public class AnimatedDrawable<T extends Animatable> extends TouchableDrawable
        implements Runnable {

    /**
     * Display names, each matching a case in DefaultAnimatedDrawableFactory except "Off", which
     * falls to that factory's default empty drawable.
     */
    public static final String[] styleNames = new String[] {
            "Off",
            "ripple",
            "ripple2",
            "fireworks",
            "bubble",
            "bubble up",
            "star",
            "sparkle",
            "magic",
            "heart",
            "petal",
            "flash"
    };

    public static final Factory factory = new DefaultAnimatedDrawableFactory();

    protected static final Random random = new Random();
    /**
     * Particles still animating, oldest first because spawners append; the pool keeps finished
     * ones so later launches can reuse them instead of allocating.
     */
    protected final ArrayList<T> active = new ArrayList<>();
    protected final ArrayList<T> pool = new ArrayList<>();
    protected boolean scheduled = false;

    AnimatedDrawable() {
    }

    protected final void stepAnimations() {
        boolean haveMore = false;
        // Walks backwards so that remove(i) never shifts an index not yet visited.
        for (int i = active.size() - 1; i >= 0; i--) {
            if (active.get(i).advance()) {
                haveMore = true;
            } else {
                pool.add(active.remove(i));
            }
        }
        // Invalidates even on the final step, so one frame is drawn without the finished
        // particles.
        invalidateSelf();
        // Fifty frames per second, so 20 ms between steps.
        final long ANIM_FRAME_INTERVAL = 1000 / 50;
        if (haveMore) {
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + ANIM_FRAME_INTERVAL);
        } else {
            scheduled = false;
        }
    }

    /**
     * Picks a point away from the edges. For a width of 400, nextInt(300) is redrawn until it is
     * at least 100, giving x from 100 to 299. With a width or height under 4 the quarter is 0, so
     * the loop is skipped and that coordinate stays 0.
     */
    protected final int[] randomPosition() {
        Random random = new Random();
        int width = getBounds().width();
        int height = getBounds().height();
        int x = 0, y = 0;
        while (x < width >> 2) {
            x = random.nextInt(width * 3/4);
        }
        while (y < height >> 2) {
            y = random.nextInt(height * 3/4);
        }
        return new int[]{x, y};
    }

    protected final T takeFromPool() {
        return pool.isEmpty() ? null : pool.remove(0);
    }

    public void spawn() { }

    @Override
    public void draw(Canvas canvas) {
        if (active.isEmpty()) {
            return;
        }
        for (Animatable particle : active) {
            particle.draw(canvas);
        }
    }

    /**
     * Moves the oldest active particles to the pool until at most max remain.
     */
    protected final void trimTo(int max) {
        while (active.size() > max) {
            pool.add(active.remove(0));
        }
    }

    @Override
    public final void run() {
        stepAnimations();
    }

    public abstract static class Factory {

        /** Creates an {@link AnimatedDrawable} according to the given name.
         *
         * @param context {@link Context}
         * @param animationName Which animated to create
         * @param theme ExternalThemeObject
         * @return An {@link AnimatedDrawable} according to the given name.
         */
        public abstract AnimatedDrawable create(Context context, String animationName, ExternalThemeObject theme);
    }

}
