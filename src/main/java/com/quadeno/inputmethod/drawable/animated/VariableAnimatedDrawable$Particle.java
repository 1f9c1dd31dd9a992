/*
 * Moves one bitmap particle from a touch point with a velocity and a constant pull, like a thrown
 * body, with optional spin. launch stores the settings and picks a random velocity. reset clears
 * the frame counter and the dead flag, and update rebuilds the draw matrix each frame. drawFrame
 * either draws the particle or marks it dead once it passes maxDistance or a canvas edge, and the
 * next update then returns false.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

class VariableAnimatedDrawable$Particle implements Animatable {
    private final int[] bitmapOffset = new int[2];
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    private int originX, originY;
    private int velocityX, velocityY;
    private int gravityX, gravityY;
    private float rotationSpeed;
    private int maxDistance;
    private float startAngle;

    private float frame, progress;
    private float offsetX, offsetY;

    private boolean dead = false;

    public final void launch(
            int x, int y, int energy, int gravityX, int gravityY,
            float rotationSpeed, int maxDistance, Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapOffset[0] = -(this.bitmap.getWidth() >> 1);
        bitmapOffset[1] = -(this.bitmap.getHeight() >> 1);

        AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
        startAngle = AnimatedDrawable.random.nextInt(180);
        originX = x;
        originY = y;
        this.gravityX = gravityX;
        this.gravityY = gravityY;
        this.rotationSpeed = rotationSpeed;
        this.maxDistance = maxDistance;
        velocityX = velocityY = 0;
        offsetX = offsetY = 0f;

        while (velocityX < energy >> 1) velocityX = AnimatedDrawable.random.nextInt(energy);
        while (velocityY < energy >> 1) velocityY = AnimatedDrawable.random.nextInt(energy);
        // Each velocity is drawn between energy/2 and energy-1 before its sign is chosen. With
        // energy 1 or less the loops never run and the velocity stays 0.
        if (AnimatedDrawable.random.nextBoolean()) velocityX *= -1;
        if (AnimatedDrawable.random.nextBoolean()) velocityY *= -1;
    }

    public final void reset() {
        frame = 0f;
        dead = false;
    }

    @Override
    public final boolean update() {
        // Only drawFrame sets dead, so update keeps returning true until a draw marks the
        // particle dead.
        if (!dead) {
            progress = frame++ / 150f;
            // The offset is velocity times progress plus gravity times progress squared. With
            // velocityY -100 and gravityY 400, y rises to -6.25 at progress 0.125, then crosses
            // back through 0 at progress 0.25.
            offsetX = (velocityX + gravityX * progress) * progress;
            offsetY = (velocityY + gravityY * progress) * progress;

            matrix.reset();
            matrix.postTranslate(bitmapOffset[0], bitmapOffset[1]);
            // A zero or negative speed skips the rotate call, so startAngle is ignored and the
            // bitmap stays upright. frame is already incremented by this point.
            if (rotationSpeed > 0f) {
                matrix.postRotate(startAngle + frame * rotationSpeed);
            }
            matrix.postTranslate(originX + offsetX, originY + offsetY);

            return true;
        }
        return false;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        // A particle dies once it travels past maxDistance or leaves the canvas
        if (dead || (maxDistance > 0 && Math.sqrt(offsetX*offsetX + offsetY*offsetY) > maxDistance)) {
            dead = true;
            return;
        }

        // The edge test uses the particle centre. For a 40 px bitmap on a 300 px tall canvas, it
        // dies when the centre's y is below 0 or above 280.
        final int dpi = canvas.getWidth();
        final int dpj = canvas.getHeight();
        final float realI = originY + offsetY;
        final float realJ = realI - bitmapOffset[1];
        final float realX = originX + offsetX;
        final float realY = realX - bitmapOffset[0];

        // Top and left test the centre, while bottom and right test the far edges, realJ and
        // realY.
        if (realI < 0 || realJ > dpj || realX < 0 || realY > dpi) {
            dead = true;
            return;
        }

        canvas.drawBitmap(bitmap, matrix, null);
    }
}
