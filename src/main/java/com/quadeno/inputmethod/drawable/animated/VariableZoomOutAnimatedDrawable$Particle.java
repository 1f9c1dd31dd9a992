/*
 * Shows one bitmap fixed at the touch point that scales linearly between two percentages over
 * duration milliseconds. It has a random or configured start angle and optional spin. launch
 * stores the settings, reset stamps the start time, and update rebuilds the draw matrix until
 * duration has passed.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

class VariableZoomOutAnimatedDrawable$Particle implements Animatable {
    private final int[] bitmapOffset = new int[2];
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    private float scaleFrom, scaleTo;
    private long startTime;
    private int duration;
    private int x, y;
    private float rotationSpeed;
    private float startAngle;
    private int frame;

    public final void launch(
            int x, int y,
            float scaleFrom, float scaleTo,
            float rotationSpeed, int duration, final int angle,
            final Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapOffset[0] = -(this.bitmap.getWidth() >> 1);
        bitmapOffset[1] = -(this.bitmap.getHeight() >> 1);

        AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
        startAngle = AnimatedDrawable.random.nextInt(180);
        this.x = x;
        this.y = y;
        this.rotationSpeed = rotationSpeed;
        this.scaleFrom = scaleFrom;
        this.scaleTo = scaleTo;
        this.duration = duration;
        // A positive angle replaces the random 0 to 179 start with one between -(angle-1) and
        // angle-1. A zero or negative angle keeps the first pick.
        if (angle > 0) {
            this.startAngle = AnimatedDrawable.random.nextInt(angle);
            if (AnimatedDrawable.random.nextBoolean()) this.startAngle *= -1;
        }
    }

    public final void reset() {
        startTime = System.currentTimeMillis();
        frame = 0;
    }

    @Override
    public final boolean update() {
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < duration) {
            // Scale values are percentages
            final float scale =
                    (scaleFrom + elapsed * (scaleTo - scaleFrom) / duration) / 100f;

            matrix.reset();
            matrix.postTranslate(bitmapOffset[0], bitmapOffset[1]);
            if (rotationSpeed > 0f) {
                // The spin advances once per update call, not per unit of time.
                matrix.postRotate(startAngle + frame++ * rotationSpeed);
            } else {
                matrix.postRotate(startAngle);
            }
            matrix.postScale(scale, scale);
            matrix.postTranslate(x, y);

            return true;
        }
        return false;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
