/*
 * One translucent bubble thrown from a point and pulled down by gravity. launchAt picks a color
 * and random velocities, start arms the bubble, and advance computes its offset from a frame
 * counter. draw paints the bubble until it drops below the canvas, then marks it idle, so the next
 * advance returns false and the owning drawable pools it.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

import java.util.Random;

class BubbleParticle implements Animatable {
    private static final int colors[] = new int[] {
            0x2800BCD4,
            0x28F44336,
            0x28E91E63,
            0x2803A9F4,
            0x2800BCD4,
            0x288BC34A,
            0x28FFEB3B
    };

    /**
     * Pixel sizes scaled by display density; maxSize bounds the launch speed.
     */
    private final static float gravity = 70 * Resources.getSystem().getDisplayMetrics().density;
    private final static float radius = 60 * Resources.getSystem().getDisplayMetrics().density;
    private final static int maxSize = (int) (250 * Resources.getSystem().getDisplayMetrics().density);

    private final Paint paint;
    private float offsetX, offsetY;
    private float age;
    private int startX, startY;
    private int velocityX, velocityY;
    private boolean idle = true;

    BubbleParticle() {
        PaintBuilder.PaintHolder holder = PaintBuilder.create();
        holder.antiAlias();
        paint = holder.build();
    }

    @Override
    public final boolean advance() {
        if (!idle) {
            // Each advance adds 1 to age, so t reaches 1 after 100 frames, which is 2 s at 50
            // frames per second. offsetY is the height above the start: it rises at velocityY and
            // falls back as gravity·t² grows.
            final float t = age / 100;
            offsetX = velocityX * t;
            offsetY = velocityY * t - gravity * t * t;
            age += 1;
            return true;
        }
        return false;
    }

    public final void launchAt(int x, int y) {
        Random random = AnimatedDrawable.random;
        random.setSeed((long)(10000 * Math.random()));
        paint.setColor(colors[random.nextInt(colors.length)]);

        startX = x;
        startY = y;
        int maxPopUp = maxSize;
        // At density 1, maxSize 250 gives maxPopUp from 63 to about 250. velocityX then falls in
        // [-maxPopUp, maxPopUp), and velocityY runs from -maxPopUp/4 to about 1.19·maxPopUp.
        maxPopUp = maxPopUp / 4 + (int)(Math.random() * maxPopUp * 3.0 / 4.0) + 1;
        // Scale horizontal direction.
        velocityX = (int) ((random.nextFloat() + random.nextFloat() / 2) * maxPopUp -
                maxPopUp / (random.nextInt(2) + 1));
        velocityY = (int) ((random.nextFloat() + random.nextFloat() / 2) * maxPopUp * 7 / 8 -
                maxPopUp / (random.nextInt(5) + 4));
    }

    public final void start() {
        age = 0;
        idle = false;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Goes idle once the bubble's top edge is at or below the canvas bottom, so the next step
        // returns false.
        if (!idle && startY - offsetY - radius < canvas.getHeight()) {
            canvas.drawCircle(startX + offsetX, startY - offsetY, radius, paint);
        } else {
            idle = true;
        }
    }
}
