/*
 * Base for touch-driven background effects that run a list of Animatable items. A subclass appends
 * to active and calls updateAnimations if running is false. Each tick updates every item, moves
 * the finished ones into pool, invalidates, and reschedules itself 20 ms later while any remain.
 * obtainFromPool lets subclasses reuse finished items, and trimTo caps the live count by dropping
 * the oldest first.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimatedDrawable<T extends Animatable> extends TouchableDrawable implements Runnable {
    public static final AnimatedDrawable$Factory FACTORY = new AnimatedDrawable$1();
    public static final String[] EFFECT_NAMES;
    protected static final Random RANDOM;
    protected final List<T> active;
    protected final List<T> pool;
    /**
     * True while a tick is scheduled; subclasses check it so that a new item does not start a
     * second tick chain.
     */
    protected boolean running;

    public static String[] getEffectNames(Context context) {
        Resources res = context.getResources();
        // Reads the names from a string-array resource, whereas EFFECT_NAMES is a fixed list in
        // code.
        return res.getStringArray(2130903049);
    }

    AnimatedDrawable() {
        this.active = new ArrayList();
        this.pool = new ArrayList();
        this.running = false;
    }

    public void run() {
        this.updateAnimations();
    }

    // steps every animation, recycles the finished ones and keeps ticking while any remain
    protected final void updateAnimations() {
        final List<T> active = this.active;
        final int size = active.size();
        boolean hasActive = false;
        // Walks backwards so that removing index i does not shift the items still to be visited.
        for (int i = size - 1; i >= 0; --i) {
            final T animation = active.get(i);
            if (animation.update()) {
                hasActive = true;
            } else {
                this.recycle((T)active.remove(i));
            }
        }
        this.invalidateSelf();
        if (hasActive) {
            this.running = true;
            // This drawable is itself the Runnable, so the callback re-enters updateAnimations
            // through run; 20 ms gives roughly 50 ticks a second.
            this.scheduleSelf(this, SystemClock.uptimeMillis() + 20L);
        } else {
            this.running = false;
        }
    }

    protected final void trimTo(final int max) {
        final List active = this.active;
        while (active.size() > max) {
            // Index 0 is the oldest item, so with max 5 and 7 active items the two earliest are
            // recycled.
            this.recycle((T)active.remove(0));
        }
    }

    private void recycle(final T animation) {
        this.pool.add(animation);
    }

    protected final T obtainFromPool() {
        final List pool = this.pool;
        if (pool.isEmpty()) {
            return null;
        }
        return (T)pool.remove(0);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        if (active.isEmpty()) {
            return;
        }
        for (final Animatable animation : active) {
            animation.drawFrame(canvas);
        }
    }

    // random point between a quarter and three quarters of the bounds
    protected final int[] randomPosition() {
        final int width = getBounds().width();
        final int height = getBounds().height();
        final Random random = new Random();
        int x = 0;
        // x starts at 0 to force at least one draw, and the loop redraws until x reaches a quarter
        // of the width; a width of 400 gives x in 100..299.
        while (x < width >> 2) {
            x = random.nextInt(width * 3 / 4);
        }
        int y = 0;
        while (y < height >> 2) {
            y = random.nextInt(height * 3 / 4);
        }
        return new int[]{x, y};
    }

    public void addRandomItem() {
    }

    static {
        EFFECT_NAMES = new String[] { "Off", "ripple", "ripple2", "fireworks", "bubble", "bubble up", "star", "sparkle", "magic", "heart", "petal", "flash" };
        RANDOM = new Random();
    }

}
