/*
 * Emits bursts of tinted star bitmaps that spin and fly outward from a point. spawn, at
 * randomPosition, and each ACTION_DOWN touch pick one colour from COLORS and create one to five
 * Stars. Each Star is reused from the pool where possible, set up at the shared origin with the
 * shared bitmap, and added to active. After the burst, trimTo(delay) runs, followed by
 * stepAnimations if nothing is scheduled. Each Star drifts in its own random direction while
 * rotating, and stops once its distance from the origin reaches MAX_RADIUS.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.R;

import java.util.Random;

public class StarDrawable extends AnimatedDrawable<StarDrawable.Star> {
    /**
     * The colour is applied through SRC_IN, so each star keeps its bitmap's shape and takes this
     * colour, with the alpha scaled by the bitmap's own alpha. nextInt(10) can pick any of the ten
     * entries.
     */
    private static final int[] COLORS = {0xAA18FFFF, 0xAA40C4FF, 0xAA64FFDA, 0xAA7C4DFF, 0xAAFF4081,
            0xAAE040FB, 0xAAFF1744, 0xAAEEFF41, 0xFFB2FF59, 0xFFFFFF00};
    final private int delay;
    private final Bitmap bitmap;

    StarDrawable(Context context) {
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.star2)).getBitmap();
        delay = 15;
    }

    @Override
    public final void spawn() {
        int[] coords = randomPosition();
        Random random = new Random();
        int color = COLORS[random.nextInt(10)];
        // i starts at a value from 0 to 4 and counts down to 0 inclusive, so a burst holds one to
        // five stars. For example, nextInt returning 2 gives three stars.
        for (int i=random.nextInt(5);i>=0;i--) {
            Star star = takeFromPool();
            if (star == null) {
                star = new Star();
            }
            // All stars in one burst share their origin and colour; only their random drift
            // differs.
            star.setup(bitmap, coords[0], coords[1], color);
            star.reset();
            active.add(star);
        }
        trimTo(delay);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Random random = new Random();
            int color = COLORS[random.nextInt(10)];

            for (int i = random.nextInt(5);i>=0;i--) {
                Star star = takeFromPool();
                if (star == null) {
                    star = new Star();
                }
                star.setup(bitmap, (int) e.getX(), (int) e.getY(), color);
                star.reset();
                active.add(star);
            }
            trimTo(delay);
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    static class Star implements Animatable {
        /**
         * SPREAD and MAX_RADIUS are 200 dp and 60 dp converted to pixels. At density 2 they are
         * 400 and 120.
         */
        private static final int SPREAD = (int)(200 * Resources.getSystem().getDisplayMetrics().density);
        private static final double MAX_RADIUS = 60 * Resources.getSystem().getDisplayMetrics().density;
        private Bitmap bitmap;
        private float offsetX;
        private float offsetY;
        private float angle;
        private int startX;
        private int startY;
        private int driftX;
        private int driftY;
        private final Paint paint = new Paint();
        private final Matrix matrix = new Matrix();
        private int[] offset;

        @Override
        public final boolean advance() {
            // The check uses the offset from the previous step. The offset grows linearly with
            // angle, so at density 1 a drift of (150, -150), about 212 px per 100 steps, returns
            // true 30 times and then false.
            if (Math.sqrt(offsetX * offsetX + offsetY * offsetY) < MAX_RADIUS) {
                // angle doubles as the step counter: progress is angle/100 and the rotation is
                // angle*8 degrees, so each step turns the star 8 degrees.
                float progress = angle / 100;
                offsetX = driftX * progress;
                offsetY = driftY * progress;

                matrix.reset();
                // The order matters: first centre the bitmap on the matrix origin, then spin it
                // about its centre, then move it to the start point plus the drift.
                matrix.postTranslate(offset[0], offset[1]);
                matrix.postRotate(angle * 8);
                matrix.postTranslate(startX + offsetX, startY + offsetY);
                angle += 1;
                return true;
            }
            return false;
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        public final void setup(Bitmap bitmap, int offsetX, int offsetY, int color) {
            // Reseeds the shared random with a value below 10000 before the drift is drawn.
            random.setSeed((long)(Math.random() * 10000));

            this.bitmap = bitmap;
            // Negative half-sizes put the bitmap's centre at the matrix origin.
            offset = new int[] {
                    -(bitmap.getWidth() >> 1),
                    -(bitmap.getHeight() >> 1)
            };

            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            startX = offsetX;
            startY = offsetY;
            driftX = driftY = 0;
            this.offsetX = this.offsetY = 0;

            // The drift is redrawn until it reaches half of SPREAD, so each magnitude lies in
            // [SPREAD/2, SPREAD). Zeroing the drift first forces at least one draw.
            while (driftX < (SPREAD >> 1)) {
                driftX = random.nextInt(SPREAD);
            }
            while (driftY < (SPREAD >> 1)) {
                driftY = random.nextInt(SPREAD);
            }
            // Two independent coin flips pick which quadrant the star flies toward.
            if (random.nextBoolean()) {
                driftX = -driftX;
            }
            if (random.nextBoolean()) {
                driftY = -driftY;
            }
        }

        /**
         * Clearing angle restarts both the outward progress and the spin. setup has already zeroed
         * the offsets that advance checks.
         */
        final void reset() {
            angle = 0;
        }
    }
}
