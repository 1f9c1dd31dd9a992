/*
 * Throws bursts of petals, each picked at random from five bitmaps, from a random point or a
 * finger-down, and animates each along an accelerating sideways path while it turns, shrinks and
 * fades. spawn and onTouchEvent add pooled or new Petal objects to the active list, pass interval
 * to trimTo, and call stepAnimations when nothing is scheduled. A Petal stops once its horizontal
 * travel reaches maxTravel.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.R;

public class PetalDrawable extends AnimatedDrawable<PetalDrawable.Petal> {

    private final Bitmap[] bitmaps;
    private final int interval;

    PetalDrawable(Context context) {
        bitmaps = new Bitmap[5];

        int[] ids = {R.drawable.petal1,
                R.drawable.petal2,
                R.drawable.petal3,
                R.drawable.petal4,
                R.drawable.petal5};

        for (int i = 0; i < 5; i++) {
            // Each resource must be a BitmapDrawable or the cast throws.
            bitmaps[i] = ((BitmapDrawable) context.getResources().getDrawable(ids[i])).getBitmap();
        }
        interval = 27;
    }

    @Override
    public final void spawn() {
        int[] position = randomPosition();
        int petals = random.nextInt(6) + 1;

        // Runs petals + 1 times, so a burst has 2 to 7 petals, each with its own randomly chosen
        // bitmap.
        for (int j = petals; j >= 0; j--) {
            active.add(obtainPetal(position[0], position[1], bitmaps[random.nextInt(bitmaps.length)]));
        }

        trimTo(interval);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int petals = random.nextInt(6) + 1;
            for (int j = petals; j >= 0; j--) {
                active.add(obtainPetal((int) event.getX(), (int) event.getY(),
                        bitmaps[random.nextInt(bitmaps.length)]));
            }
            trimTo(interval);
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    private Petal obtainPetal(int x, int y, Bitmap bitmap) {
        Petal petal = takeFromPool();
        if (petal == null) {
            petal = new Petal();
        }
        petal.init(bitmap, x, y);
        petal.reset();
        return petal;
    }

    static class Petal implements Animatable {

        private final Paint paint = new Paint();

        private final Matrix matrix = new Matrix();
        private Bitmap bitmap;
        /**
         * The array is reused across recycles, since init overwrites both entries from the new
         * bitmap.
         */
        private final int[] offset = new int[2];
        private static final float maxTravel = 250 * Resources.getSystem().getDisplayMetrics().density;
        private static final int spread = (int) (60 * Resources.getSystem().getDisplayMetrics().density);
        private static final int travelScale = (int) (400 * Resources.getSystem().getDisplayMetrics().density);

        private float rotation;

        private int startX;

        private int startY;

        private int driftY;

        private int driftX;

        private float x;
        private float y;
        private float age;

        public final void init(Bitmap bitmap, int x, int y) {
            this.bitmap = bitmap;
            offset[0] = -(bitmap.getWidth() >> 1);
            offset[1] = -(bitmap.getHeight() >> 1);

            random.setSeed((long)(Math.random() * 10000));

            this.rotation = random.nextInt(180);

            startY = y;
            startX = x;

            driftY = 0;
            driftX = 0;

            this.y = 0;
            this.x = 0;

            // Leaves each drift magnitude in [spread / 2, spread) before the random sign flip
            // below.
            while (driftX < spread >> 1) {
                driftX = random.nextInt(spread);
            }

            while (driftY < spread >> 1) {
                driftY = random.nextInt(spread);
            }

            if (random.nextBoolean()) {
                driftX = -driftX;
            }

            if (random.nextBoolean()) {
                driftY = -driftY;
            }
        }

        @Override
        public final boolean advance() {
            // Checks the travel from the previous frame; init resets x to 0, so the first call
            // always draws.
            if (x < maxTravel) {
                float progress = age / 150;
                // x grows with progress squared, so the petal speeds up while y stays linear.
                // Example at density 1 (travelScale 400, maxTravel 250) with driftX 40: x = (40 +
                // 400p)p reaches 250 at p ≈ 0.74, about age 111; with driftX -40 the petal first
                // moves left and ends near age 126.
                x = (driftX + travelScale * progress) * progress;
                y = driftY * progress;
                // Clamped at 0, so scale and alpha never drop below 0.65 and 0.
                float keep = Math.max(0, (maxTravel - x) / maxTravel);
                float scale = 0.65f + 0.35f * keep;
                final Matrix matrix = this.matrix;
                matrix.reset();
                matrix.postTranslate(offset[0], offset[1]);
                // Turns one degree per frame, after centring and before scaling and moving to the
                // start plus travel.
                matrix.postRotate(rotation + age);
                matrix.postScale(scale, scale);
                matrix.postTranslate(startX + x, startY + y);

                paint.setAlpha((int) (255 * keep));
                age++;
                return true;
            }
            return false;
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        public final void reset() {
            age = 0;
        }
    }
}
