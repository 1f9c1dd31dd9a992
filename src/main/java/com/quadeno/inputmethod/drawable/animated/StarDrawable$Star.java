/*
 * Moves one tinted star in a straight line from the touch point while it spins 8 degrees per
 * frame. launch picks the bitmap, colour and a random drift, and resetFrame zeroes the frame
 * counter. Each update advances one frame until the star is stopDistance from its origin.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

class StarDrawable$Star implements Animatable {
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int[] bitmapOffset;

    private int originX, originY;
    private int driftX, driftY;
    private float frame;

    private float scale;
    private float offsetX, offsetY;

    private static final int maxDistance = (int) (200f * Resources.getSystem().getDisplayMetrics().density);
    private static final double stopDistance =  60f * Resources.getSystem().getDisplayMetrics().density;

    public final void launch(Bitmap bitmap, int x, int y, int color) {
        AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));

        this.bitmap = bitmap;
        bitmapOffset = new int[] {
                -(this.bitmap.getWidth() >> 1),
                -(this.bitmap.getHeight() >> 1)
        };
        // SRC_IN keeps the bitmap's alpha shape and fills it with the colour; the colour's own
        // alpha also scales the result.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        originX = x;
        originY = y;
        driftX = driftY = 0;
        offsetX = offsetY = 0f;

        while (driftX < maxDistance >> 1) driftX = AnimatedDrawable.random.nextInt(maxDistance);
        while (driftY < maxDistance >> 1) driftY = AnimatedDrawable.random.nextInt(maxDistance);
        // Each drift is at least half of maxDistance before its sign is drawn, which is 100 to 199
        // px per axis at density 1.
        if (AnimatedDrawable.random.nextBoolean()) driftX *= -1;
        if (AnimatedDrawable.random.nextBoolean()) driftY *= -1;
    }

    final void resetFrame() {
        frame = 0f;
    }

    @Override
    public final boolean update() {
        // Distance comes from the offsets of the previous call. At density 1 with both drifts at
        // 100, the offset grows by 1 px per axis each frame, so frames 0 to 43 return true and the
        // next call returns false.
        final double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        if (distance < stopDistance) {
            // This value is only the fraction of the drift covered, 1 per 100 frames; the star's
            // size never changes.
            scale = frame / 100f;
            offsetX = driftX * scale;
            offsetY = driftY * scale;

            matrix.reset();
            matrix.postTranslate(bitmapOffset[0], bitmapOffset[1]);
            matrix.postRotate(frame * 8f);
            matrix.postTranslate(originX + offsetX, originY + offsetY);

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
