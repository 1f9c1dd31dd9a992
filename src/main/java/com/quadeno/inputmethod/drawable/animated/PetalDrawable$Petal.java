/*
 * Animates one petal launched from a touch point. launch sets the bitmap, a random start angle and
 * a random drift, and resetProgress zeroes the frame counter. Each update call advances one frame
 * and rebuilds the matrix that drawFrame uses. The petal moves along x by a term that grows with
 * the square of progress and along y by a linear drift. It spins one degree per frame and fades
 * and shrinks as it goes.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

class PetalDrawable$Petal implements Animatable {
    private final Paint paint = new Paint();
    private final int[] bitmapOffset = new int[2];
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    private int startX, startY;
    private int driftX, driftY;
    private float startAngle;

    private float progress, frame;
    private float offsetY, travel;

    private static final float fadeDistance = 250f * Resources.getSystem().getDisplayMetrics().density;
    private static final int spread = (int) (60f * Resources.getSystem().getDisplayMetrics().density);
    private static final int fallDistance = (int) (400f * Resources.getSystem().getDisplayMetrics().density);

    public final void launch(int x, int y, Bitmap bitmap) {
        this.bitmap = bitmap;
        // The offsets are the negative half size, so the matrix first moves the bitmap's centre to
        // the origin and rotation and scaling pivot about it.
        bitmapOffset[0] = -(this.bitmap.getWidth() >> 1);
        bitmapOffset[1] = -(this.bitmap.getHeight() >> 1);

        // Reseeds the generator shared through AnimatedDrawable, so every later draw from it
        // follows this seed.
        AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
        startAngle = AnimatedDrawable.random.nextInt(180);
        startX = x;
        startY = y;
        driftX = driftY = 0;
        offsetY = travel = 0f;

        // Pick a drift of at least half the spread in each direction
        while (driftX < spread >> 1) driftX = AnimatedDrawable.random.nextInt(spread);
        while (driftY < spread >> 1) driftY = AnimatedDrawable.random.nextInt(spread);
        if (AnimatedDrawable.random.nextBoolean()) driftX *= -1;
        if (AnimatedDrawable.random.nextBoolean()) driftY *= -1;
    }

    public final void resetProgress() {
        frame = 0f;
    }

    @Override
    public final boolean update() {
        // The test uses the travel from the previous call, so the last call that returns true can
        // push travel past fadeDistance, with alpha clamped to 0. At density 1 with driftX 40,
        // travel passes 250 at frame 112, so 113 calls return true.
        if (travel < fadeDistance) {
            progress = frame / 150f;
            travel = (driftX + fallDistance * progress) * progress;
            offsetY = driftY * progress;

            // A negative driftX makes travel start below zero, and the clamp keeps alpha at 1
            // there. As alpha drops to 0, scale runs from 1 down to 0.65.
            final float alpha = Math.max(0, Math.min(1f, (fadeDistance - travel) / fadeDistance));
            final float scale = alpha * 0.35f + 0.65f;

            matrix.reset();
            matrix.postTranslate(bitmapOffset[0], bitmapOffset[1]);
            matrix.postRotate(startAngle + frame);
            matrix.postScale(scale, scale);
            matrix.postTranslate(startX + travel, startY + offsetY);

            paint.setAlpha((int) (alpha * 255));
            ++frame;

            return true;
        }
        return false;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
