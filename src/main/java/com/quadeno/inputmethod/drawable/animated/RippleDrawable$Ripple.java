/*
 * Draws a ring that grows from radius 0 to a quarter of the smaller screen side over 2.5 s, then
 * fades out by frame count. start stamps the shared lastRippleTime that RippleDrawable reads to
 * throttle drags. It also resets radius, alpha and the fading flag.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quadeno.inputmethod.labankey.customization.colorpicker.PaintBuilder;

class RippleDrawable$Ripple implements Animatable {
    private final Paint paint = PaintBuilder.create()
            .antiAlias(true)
            .color(0xffffffff)
            .style(Paint.Style.STROKE)
            .strokeWidth(1.5f * Resources.getSystem().getDisplayMetrics().density)
            .build();
    /**
     * The shift works on the int pixel size, so a 1080 by 1920 screen gives 270 px.
     */
    private static final float maxRadius = Math.min(
            Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels) >> 2;
    /**
     * The field is static, so one value is shared by every ripple and every RippleDrawable.
     */
    static long lastRippleTime;

    private long startTime;
    private float centerX, centerY, radius;

    private int alpha;
    private boolean fading;

    final void start(final float x, final float y) {
        lastRippleTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        centerX = x;
        centerY = y;

        radius = 0;
        alpha = 100;
        paint.setAlpha(alpha);
        fading = false;
    }

    @Override
    public final boolean update() {
        if (fading) {
            if (alpha > 0) {
                // The fade counts frames, not time: alpha goes from 100 to 0 in 50 update calls.
                alpha -= 2;
                if (alpha < 0) alpha = 0;
                paint.setAlpha(alpha);
            } else {
                return false;
            }
        } else {
            // Grow for 2.5 seconds, then fade out
            final long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= 2500) {
                // This call only flips the flag; the fade starts on the next call. False comes
                // only on the call after alpha reaches 0.
                fading = true;
            } else {
                // Radius keeps the last value set before 2500 ms, so it stops just short of
                // maxRadius. At 1250 ms on that screen it is 135 px.
                radius = elapsed * maxRadius / 2500f;
            }
        }
        return true;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
