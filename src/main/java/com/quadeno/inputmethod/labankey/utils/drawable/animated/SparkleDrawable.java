/*
 * Flashes a star bitmap that spins and grows toward a random target scale for 700 ms while fading,
 * one per spawn call or finger-down. Stars come from the pool or are created, get init and then
 * start, and join the active list, which goes to trimTo with a cap of interval; stepAnimations
 * runs when nothing is scheduled. Timing uses the wall clock.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.R;

class SparkleDrawable extends AnimatedDrawable<SparkleDrawable.Star> {

    private final int interval;
    private final Bitmap bitmap;

    SparkleDrawable(Context context) {
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.sparkle)).getBitmap();
        interval = 8;
    }

    @Override
    public final void spawn() {
        int[] position = randomPosition();
        active.add(obtainStar(position[0], position[1]));
        trimTo(interval);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            active.add(obtainStar((int) event.getX(), (int) event.getY()));
            trimTo(interval);
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    private Star obtainStar(int x, int y) {
        Star star = takeFromPool();
        if (star == null) {
            star = new Star();
        }

        star.init(bitmap, x, y);
        // start must follow init: it sets the clock and draws targetScale from the random that
        // init just reseeded.
        star.start();
        return star;
    }

    static class Star implements Animatable {

        private final Paint paint = new Paint();

        private final Matrix matrix = new Matrix();
        private Bitmap bitmap;
        private int[] offset;

        private int angle;

        private int startX;
        private int startY;

        private float scale = 0;
        private float targetScale = 0;

        /**
         * Starting above 255 keeps the star fully opaque early on, because alpha is clamped to 255
         * when applied; it stays opaque for about the first 254 ms.
         */
        private int alpha = 400;

        private long startTime;

        public Star() {
            this.angle = 0;
        }

        public final void init(Bitmap bitmap, int x, int y) {
            random.setSeed((long) (Math.random() * 10000));
            this.bitmap = bitmap;

            int offsetX = -(bitmap.getWidth() >> 1);
            int offsetY = -(bitmap.getHeight() >> 1);
            offset = new int[]{offsetX, offsetY};

            // Jitters the centre by up to 29 pixels either way; the angle may be negative, from
            // -359 to 359.
            this.startX = random.nextInt(30) * (random.nextBoolean() ? -1 : 1) + x;
            this.startY = random.nextInt(30) * (random.nextBoolean() ? -1 : 1) + y;
            this.angle = random.nextInt() % 360;
        }

        @Override
        public final boolean advance() {
            // The star ends once scale reaches targetScale, which happens at 700 ms. start sets
            // scale to 0 and targetScale to at least 1.5, so the first call always draws.
            if (scale < targetScale) {
                long elapsed = System.currentTimeMillis() - startTime;
                final float progress = elapsed;
                scale = targetScale * progress / 700;
                // Example with targetScale 2 at 350 ms: scale 1, alpha 200, and rotation angle +
                // 22, since the long division truncates.
                alpha = (int) (400 - progress / 700 * 400);
                final Matrix matrix = this.matrix;
                matrix.reset();
                matrix.postTranslate(offset[0], offset[1]);
                matrix.postRotate(angle + 45 * elapsed / 700);
                matrix.postScale(scale, scale);
                matrix.postTranslate(startX, startY);
                paint.setAlpha(Math.max(0, Math.min(255, alpha)));
                return true;
            }
            return false;
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        final void start() {
            startTime = System.currentTimeMillis();
            scale = 0;
            // targetScale lies in [1.5, 3); any draw below 0.5 is raised to 1.5.
            targetScale = Math.max(1.5f, random.nextFloat() * 3);
            alpha = 400;
        }
    }
}
