/*
 * Draws a fading ring around a touch point. start records the time and centre. update maps the
 * time elapsed within a 300 ms life through a decelerating curve to a radius between 65 and 80 dp
 * and an alpha falling from 75 to 0. drawFrame then strokes the circle.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quadeno.inputmethod.labankey.customization.colorpicker.PaintBuilder;

class Ripple2Drawable$Ripple implements Animatable {
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * One Paint is shared by every ripple. drawFrame sets the alpha just before each draw, so each
     * ring still gets its own alpha.
     */
    private final static Paint ripplePaint = PaintBuilder.create()
            .antiAlias(true)
            .color(0xffffffff)
            .strokeWidth(1.5f * Resources.getSystem().getDisplayMetrics().density)
            .build();

    static {
        ripplePaint.setStyle(Paint.Style.STROKE);
    }

    private long startTime;
    private float centerX, centerY, radius;
    private final float minRadius = 65f * Resources.getSystem().getDisplayMetrics().density;
    private final float maxRadius = 80f * Resources.getSystem().getDisplayMetrics().density;
    private int alpha;

    /**
     * Radius and alpha keep their old values until the next update call.
     */
    final void start(float x, float y) {
        startTime = System.currentTimeMillis();
        centerX = x;
        centerY = y;
    }

    @Override
    public final boolean update() {
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= 300) return false;
        // At 150 ms the input is 0.5 and the default decelerate curve gives 0.75, so the radius is
        // 76.25 dp and alpha is 18.
        final float ratio = interpolator.getInterpolation(elapsed / 300f);
        radius = minRadius + (maxRadius - minRadius) * ratio;
        alpha = (int) (75 - 75 * ratio);
        return true;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        ripplePaint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, ripplePaint);
    }
}
