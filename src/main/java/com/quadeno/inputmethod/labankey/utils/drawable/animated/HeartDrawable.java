/*
 * Spawns bursts of heart bitmaps at a random point or where a finger goes down, and animates each
 * heart drifting outward while it spins, shrinks and fades. spawn and onTouchEvent both add pooled
 * or new Heart objects to the inherited active list, pass interval to trimTo, and call
 * stepAnimations only when nothing is scheduled. Each Heart rebuilds its own matrix and paint
 * alpha in advance, and draw then uses them.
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

public class HeartDrawable extends AnimatedDrawable<HeartDrawable.Heart> {
    private final int interval;
    private final Bitmap bitmap;

    HeartDrawable(Context context) {
        // The resource must be a BitmapDrawable or the cast throws; every Heart shares this one
        // bitmap.
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.heart)).getBitmap();
        interval = 24;
    }

    @Override
    public final void spawn() {
        int[] position = randomPosition();
        int hearts = random.nextInt(5) + 1;

        // Counts down from hearts to 0 inclusive, so a burst holds hearts + 1 hearts, between 2
        // and 6.
        for (int j = hearts; j >= 0; j--) {
            active.add(obtainHeart(position[0], position[1]));
        }

        trimTo(interval);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int hearts = random.nextInt(5) + 1;
            for (int j = hearts; j >= 0; j--) {
                active.add(obtainHeart((int) event.getX(), (int) event.getY()));
            }
            trimTo(interval);
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    private Heart obtainHeart(int x, int y) {
        Heart heart = takeFromPool();
        if (heart == null) {
            heart = new Heart();
        }
        heart.init(bitmap, x, y);
        heart.resetProgress();
        return heart;
    }

    static class Heart implements Animatable {

        private final Paint paint = new Paint();

        private final Matrix matrix = new Matrix();
        private Bitmap bitmap;
        private int[] offset;

        private static final int size  = (int) (70 * Resources.getSystem().getDisplayMetrics().density);
        private static final double radius = 30 * Resources.getSystem().getDisplayMetrics().density ;

        private float rotation;

        private int startX;

        private int startY;

        private float velocityX;
        private float velocityY;
        private float age;

        private int driftY;

        private int driftX;

        public final void init(Bitmap bitmap, int x, int y) {
            // Reseeds the shared static random with a value in 0..9999 before drawing this heart's
            // rotation and drift.
            random.setSeed((long)(Math.random() * 10000));

            this.bitmap = bitmap;

            // Negative half-size offsets put the bitmap centre at the matrix origin, so rotation
            // and scale pivot on the centre.
            int offsetX = -(bitmap.getWidth() >> 1);
            int offsetY = -(bitmap.getHeight() >> 1);
            offset = new int[]{offsetX, offsetY};

            this.rotation = random.nextInt(180);

            startY = y;
            startX = x;

            driftY = 0;
            driftX = 0;

            velocityX = 0;
            velocityY = 0;

            // Redraws until the value is at least size / 2, so each drift magnitude lands in [size
            // / 2, size); the starting 0 forces at least one draw.
            while (driftX < size >> 1) {
                driftX = random.nextInt(size);
            }

            while (driftY < size >> 1) {
                driftY = random.nextInt(size);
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
            // Uses the previous frame's displacement, and init zeroes it, so the first call always
            // draws. Example at density 1 (size 70, radius 30) with drift (40, -50): displacement
            // is 64.03 * age / 150 and reaches 30 near age 71.
            double distance = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            if (distance >= radius) {
                return false;
            }
            float progress = age / 150;
            velocityX = driftX * progress;
            velocityY = driftY * progress;
            // keep falls from 1 to 0 as the heart nears radius, taking scale from 1 to 0.65 and
            // alpha from 255 to 0.
            float keep = (float) ((radius - distance) / radius);
            float scale = 0.65f + 0.35f * keep;
            final Matrix matrix = this.matrix;
            // The order matters: centre on the origin, spin 3 degrees per frame, scale, then move
            // to the start point plus drift.
            matrix.reset();
            matrix.postTranslate(offset[0], offset[1]);
            matrix.postRotate(rotation + 3 * age);
            matrix.postScale(scale, scale);
            matrix.postTranslate(startX + velocityX, startY + velocityY);

            paint.setAlpha((int) (255 * keep));
            age++;
            return true;
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        public final void resetProgress() {
            age = 0;
        }
    }
}
