/*
 * One shaded bubble that rises from its launch point and speeds up as it goes. launchAt sets the
 * position, velocities, radius and gradient fill, start arms the bubble, and advance moves it by
 * frame count. draw paints the bubble until its bottom edge passes above the canvas, then marks it
 * idle, so the next advance lets the drawable pool it.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

import java.util.Random;

class BubbleUpParticle implements Animatable {
    private static final int colors[] = new int[]{
            0x2800BCD4,
            0x28F44336,
            0x2803A9F4,
            0x2800BCD4,
            0x2864FFDA
    };

    private final static float gravity = 60 * Resources.getSystem().getDisplayMetrics().density;
    private final static int maxSize = (int) (80 * Resources.getSystem().getDisplayMetrics().density);
    private final Paint fillPaint;
    private final Paint strokePaint;
    private int radius;
    private float offsetX, offsetY;
    private float age;
    private int startX, startY;
    private int velocityX, velocityY;
    private boolean idle = true;

    BubbleUpParticle() {
        PaintBuilder.PaintHolder holder = PaintBuilder.create();
        holder.antiAlias();
        fillPaint = holder.build();

        holder = PaintBuilder.create();
        holder.antiAlias();
        holder.style(Paint.Style.STROKE);
        holder.strokeWidth(1.5f * Resources.getSystem().getDisplayMetrics().density);
        strokePaint = holder.build();
    }

    @Override
    public final boolean advance() {
        if (!idle) {
            final float t = age / 100;
            offsetX = velocityX * t;
            // Unlike BubbleParticle, gravity·t² is added, so offsetY grows faster over time and
            // the bubble accelerates upward; t reaches 1 after 100 frames.
            offsetY = velocityY * t + gravity * t * t;
            age += 1;
            return true;
        }
        return false;
    }

    public final void launchAt(int x, int y) {
        Random random = AnimatedDrawable.random;
        random.setSeed((long) (10000 * Math.random()));

        startX = x;
        startY = y;
        int maxPopUp = maxSize;
        // At density 1, maxSize 80 gives maxPopUp from 21 to 80, which scales both velocity
        // ranges.
        maxPopUp = maxPopUp / 4 + (int) (Math.random() * maxPopUp * 3.0 / 4.0) + 1;
        // Scale horizontal direction.
        velocityX = (int) ((random.nextFloat() + random.nextFloat() / 2) * maxPopUp -
                maxPopUp / (random.nextInt(2) + 1));
        // Scale vertical direction.
        velocityY = (int) ((random.nextFloat() + random.nextFloat() / 2) * maxPopUp * 7 / 8 -
                maxPopUp / (random.nextInt(5) + 4));

        // The radius is 1 to 9 steps of 4 dp, because the loop redraws a zero; at density 2 that
        // is 8 to 72 px. The loop runs only while radius is still 0, so a particle reused from the
        // pool keeps the radius picked at its first launch.
        int step = (int) (4 * Resources.getSystem().getDisplayMetrics().density);
        while (radius <= 0) {
            radius = AnimatedDrawable.random.nextInt(10) * step;
        }
        // Indices 0 to 4 cover all five colors.
        int color = colors[AnimatedDrawable.random.nextInt(5)];
        strokePaint.setColor(color);
        // Ring alpha 80 of 255 replaces the color's own alpha.
        strokePaint.setAlpha(80);
        // Gradient coordinates are relative to the bubble center, which draw makes the origin. The
        // center of the gradient sits a quarter radius up and to the left. With null positions the
        // stops fall at 0, 0.5 and 1, so the color holds to half of 1.5 radii and then moves
        // toward alpha 0x64.
        fillPaint.setShader(new RadialGradient(
                -(radius >> 2), -(radius >> 2), radius * 3 >> 1, // center and radius
                new int[]{color,
                        color,
                        (0x64 << 24) | (color & 0x00ffffff)},
                null, Shader.TileMode.CLAMP));
    }

    public final void start() {
        age = 0;
        idle = false;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Goes idle once the bottom edge is at or above the canvas top.
        if (!idle && startY - offsetY + radius > 0) {
            // Translating to the center makes the gradient follow the bubble; the reverse
            // translate restores the canvas for the next particle.
            canvas.translate(startX + offsetX, startY - offsetY);
            canvas.drawCircle(0, 0, radius, fillPaint);
            canvas.drawCircle(0, 0, radius, strokePaint);
            canvas.translate(-(startX + offsetX), -(startY - offsetY));
        } else {
            idle = true;
        }
    }
}
