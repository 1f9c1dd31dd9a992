/*
 * Moves a bitmap petal away from a touch point, one frame per advance() call. It drifts sideways
 * at random but is pushed toward positive x with growing speed, while it spins, shrinks and fades.
 * start() sets the bitmap, a random angle and a drift vector, and reset() zeroes the frame counter
 * age. The run ends once offsetX reaches maxDistance, 250 dp to the right; draw() paints the
 * bitmap with the last matrix and alpha.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

class PetalDrawable$Petal implements Animatable {
    private static final float maxDistance = 250f * Resources.getSystem().getDisplayMetrics().density;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private static final int spread = (int) (60f * Resources.getSystem().getDisplayMetrics().density);
    private static final int speed = (int) (400f * Resources.getSystem().getDisplayMetrics().density);
    private int x;
    private int y;
    private int driftX;
    private int driftY;
    private float offsetX;
    private float offsetY;
    private float progress;
    private float age;
    private float rotation;
    private Bitmap bitmap;
    private final int[] offset = new int[2];

    public void start(int x, int y, Bitmap bitmap) {
        this.bitmap = bitmap;
        offset[0] = -(bitmap.getWidth() >> 1);
        offset[1] = -(bitmap.getHeight() >> 1);
        AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
        rotation = AnimatedDrawable.random.nextInt(180);
        this.x = x;
        this.y = y;
        driftX = driftY = 0;
        offsetX = offsetY = 0;

        // Each drift magnitude ends in [spread/2, spread) before a random sign, e.g. 30..59 px at
        // density 1.
        while (driftX < spread >> 1) {
            driftX = AnimatedDrawable.random.nextInt(spread);
        }

        while (driftY < spread >> 1) {
            driftY = AnimatedDrawable.random.nextInt(spread);
        }

        if (AnimatedDrawable.random.nextBoolean()) {
            driftX = -driftX;
        }

        if (AnimatedDrawable.random.nextBoolean()) {
            driftY = -driftY;
        }
    }

    public void reset() {
        age = 0;
    }

    @Override
    public boolean advance() {
        // Only horizontal travel ends the run; vertical drift never does.
        if (offsetX < maxDistance) {
            progress = age / 150f;
            // The term is quadratic in progress. At density 1 with driftX 40, offsetX reaches 250
            // near progress 0.74, about age 112, and the run ends.
            offsetX = (float) (driftX + speed * progress) * progress;
            offsetY = (float) (driftY * progress);
            // Clamped to [0, 1]: offsetX may be past maxDistance, or below 0 with a negative driftX.
            float alpha = Math.max(0f, Math.min(1f, (float) ((maxDistance - offsetX) / maxDistance)));
            float scale = .65f + .35f * alpha;
            matrix.reset();
            matrix.postTranslate(offset[0], offset[1]);
            // The petal spins one degree per frame around its centre.
            matrix.postRotate(rotation + age);
            matrix.postScale(scale, scale);
            matrix.postTranslate(x + offsetX, y + offsetY);
            paint.setAlpha((int) (alpha * 255));
            age++;
            return true;
        }

        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
