/*
 * Draws white ring outlines that grow from a point for 2.5 s and then fade. They start from spawn
 * at a random position, from a finger-down, and during drags. Each new ripple joins the active
 * list, which goes to trimTo with a cap of interval, and stepAnimations runs if nothing is
 * scheduled. Ripple keeps the last start time in a static field shared by every RippleDrawable,
 * and that field throttles ACTION_MOVE.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;

class RippleDrawable extends AnimatedDrawable<RippleDrawable.Ripple> {
    private final int interval;

    RippleDrawable() {
        interval = 7;
    }

    private Ripple obtainRipple(float x, float y) {
        Ripple ripple = takeFromPool();
        if (ripple == null) {
            ripple = new Ripple();
        }
        // start resets radius, alpha and the finished flag, so a recycled ripple restarts from
        // zero size.
        ripple.start(x, y);
        return ripple;
    }

    @Override
    public final void spawn() {
        int[] position = randomPosition();
        active.add(obtainRipple(position[0], position[1]));
        trimTo(interval);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                active.add(obtainRipple(event.getX(), event.getY()));
                trimTo(interval);
                if (!scheduled) {
                    stepAnimations();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, start a new ripple at most every 150 ms
                if (System.currentTimeMillis() - Ripple.lastRippleTime > 150) {
                    active.add(obtainRipple(event.getX(), event.getY()));
                    trimTo(interval);
                    if (!scheduled) {
                        stepAnimations();
                    }
                }
                break;
        }
        return true;
    }

    static class Ripple implements Animatable {

        /**
         * The shift happens on ints before widening, so the limit is a quarter of the shorter
         * screen side; 1080 by 2340 pixels gives 270.
         */
        final private static float maxRadius = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels) >> 2;
        final private Paint paint;
        static long lastRippleTime;
        private long startTime;
        private boolean finished;
        private float x;
        private float y;
        private float radius;
        private int alpha;

        Ripple() {
            // Each ripple builds its own paint, so the alpha changes in start and advance affect
            // only that ripple.
            PaintHolder builder = PaintBuilder.newPaint();
            builder.antiAlias();
            builder.color(Color.WHITE);
            builder.style(Paint.Style.STROKE);
            builder.stroke(1.5f * Resources.getSystem().getDisplayMetrics().density);
            paint = builder.build();
        }

        @Override
        public final boolean advance() {
            // After reaching full size the ripple fades out
            if (finished) {
                if (alpha <= 0) return false;
                // Alpha drops by 2 per frame from 100, so the fade lasts 50 frames and the next
                // call returns false.
                alpha -= 2;
                if (alpha < 0) alpha = 0;
                paint.setAlpha(alpha);
                return true;
            }

            long elapsed = System.currentTimeMillis() - startTime;
            // After 2500 ms the radius keeps its last computed value instead of snapping to
            // maxRadius. Example at 1250 ms with maxRadius 270: radius 135.
            if (elapsed >= 2500) {
                finished = true;
            } else {
                radius = maxRadius * elapsed / 2500;
            }

            return true;
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawCircle(x, y, radius, paint);
        }

        final void start(float x, float y) {
            // Setting lastRippleTime here means taps and spawns also reset the drag throttle.
            lastRippleTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            this.x = x;
            this.y = y;
            radius = 0;
            alpha = 100;
            paint.setAlpha(alpha);
            finished = false;
        }
    }
}
