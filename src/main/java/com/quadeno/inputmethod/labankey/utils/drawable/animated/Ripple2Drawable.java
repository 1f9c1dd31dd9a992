/*
 * Draws expanding, fading white circles, one per spawn call or finger-down, each lasting 300 ms by
 * the wall clock. spawn builds its ripple inline while onTouchEvent goes through obtainRipple;
 * neither calls trimTo. All ripples share one static paint.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;

import java.util.ArrayList;

class Ripple2Drawable extends AnimatedDrawable<Ripple2Drawable.Ripple> {

    @Override
    public final void spawn() {
        int[] position = randomPosition();
        ArrayList active = this.active;
        float x = position[0];
        float y = position[1];
        Ripple ripple = takeFromPool();
        if (ripple == null) {
            ripple = new Ripple();
        }
        ripple.init(x, y);
        active.add(ripple);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            active.add(obtainRipple(event.getX(), event.getY()));
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    private Ripple obtainRipple(float x, float y) {
        Ripple ripple = takeFromPool();
        if (ripple == null) {
            ripple = new Ripple();
        }

        ripple.init(x, y);
        return ripple;
    }

    static class Ripple implements Animatable {

        private static final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        /**
         * Built in the static block below with anti-aliasing, white colour and a stroke width of
         * 1.5 dp.
         */
        private static final Paint paint;
        /**
         * The radius runs from maxRadius (65 dp) to minRadius (80 dp), so the ring grows over its
         * life.
         */
        private final float maxRadius = 65 * Resources.getSystem().getDisplayMetrics().density;
        private final float minRadius = 80 * Resources.getSystem().getDisplayMetrics().density;
        private long startTime;
        private float x;
        private float y;
        private float radius;
        private int alpha;

        Ripple() {
        }

        @Override
        public final boolean advance() {
            float elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= 300) {
                return false;
            }

            // DecelerateInterpolator with its default factor gives 1 - (1 - t)^2. Example at 150
            // ms: t = 0.5, interpolation 0.75, radius 76.25 dp, alpha 18.
            float interpolation = interpolator.getInterpolation(elapsed / 300);
            radius = (minRadius - maxRadius) * interpolation + maxRadius;
            alpha = (int) (75 - 75 * interpolation);
            return true;
        }

        @Override
        public final void draw(Canvas canvas) {
            // The paint is shared, so each ripple's alpha must be set here right before its own
            // draw, not once in advance.
            paint.setAlpha(alpha);
            canvas.drawCircle(this.x, this.y, radius, paint);
        }

        final void init(float x, float y) {
            // Only the clock and centre are reset; radius and alpha come from the next advance.
            startTime = System.currentTimeMillis();
            this.x = x;
            this.y = y;
        }

        static {
            PaintHolder builder = PaintBuilder.newPaint();
            builder.antiAlias();
            builder.color(Color.WHITE);
            builder.stroke(1.5f * Resources.getSystem().getDisplayMetrics().density);
            paint = builder.build();
        }
    }
}
