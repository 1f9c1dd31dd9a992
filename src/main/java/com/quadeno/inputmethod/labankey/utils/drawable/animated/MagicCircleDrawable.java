/*
 * Shows a circle bitmap that rotates, grows slightly and fades out, one per spawn call or
 * finger-down. Circles come from the pool or are created, get init and then start, and join the
 * active list, which goes to trimTo with a cap of interval; stepAnimations runs only when nothing
 * is scheduled. Each Circle times itself by the wall clock, so its speed does not depend on the
 * frame rate.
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

public class MagicCircleDrawable extends AnimatedDrawable<MagicCircleDrawable.Circle> {

    private final int interval;
    private final Bitmap bitmap;

    MagicCircleDrawable(Context context) {
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.circle)).getBitmap();
        interval = 5;
    }

    @Override
    public final void spawn() {
        int[] position = randomPosition();
        active.add(obtainCircle(position[0], position[1]));
        trimTo(interval);
        if (!scheduled) {
            stepAnimations();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            active.add(obtainCircle((int) event.getX(), (int) event.getY()));
            trimTo(interval);
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    private Circle obtainCircle(int x, int y) {
        Circle circle = takeFromPool();
        if (circle == null) {
            circle = new Circle();
        }

        circle.init(bitmap, x, y);
        // start must follow init because it stamps the start time and resets alpha to 255; without
        // it, a recycled circle with negative alpha would end on its first advance.
        circle.start();
        return circle;
    }

    static class Circle implements Animatable {

        private final Paint paint = new Paint();

        private final Matrix matrix = new Matrix();
        private Bitmap bitmap;
        private int[] offset;

        private int angle;
        private int rotationSpeed;

        private int startX;

        private int startY;

        private float scale = 0;

        private int alpha = 255;

        private long startTime;

        private int duration;

        public Circle() {
            this.angle = 0;
        }

        public final void init(Bitmap bitmap, int x, int y) {
            random.setSeed((long)(Math.random() * 10000));
            this.bitmap = bitmap;

            int offsetX = -(bitmap.getWidth() >> 1);
            int offsetY = -(bitmap.getHeight() >> 1);
            offset = new int[]{offsetX, offsetY};

            // Jitters the centre by up to 29 pixels either way from the requested point.
            this.startX = random.nextInt(30) * (random.nextBoolean() ? -1 : 1) + x;
            this.startY = random.nextInt(30) * (random.nextBoolean() ? -1 : 1) + y;

            // nextInt() % 360 can be negative, so the start angle lies between -359 and 359.
            this.angle = random.nextInt() % 360;
            // rotationSpeed is 30..59 degrees over the whole life, and duration is 400..799 ms.
            this.rotationSpeed = (int) (random.nextFloat() * 30 + 30);
            this.duration = (int) (random.nextFloat() * 400 + 400);
        }

        @Override
        public final boolean advance() {
            // alpha goes negative once elapsed slightly exceeds duration, so the last frame draws
            // at alpha 0 and the next call ends the circle. Example with duration 500 at 250 ms:
            // scale 0.925, alpha 127.
            if(alpha >= 0) {
                long elapsed = System.currentTimeMillis() - startTime;
                final float progress = elapsed;

                scale = 0.85f + 0.15f * progress / duration;
                alpha = (int) (255 - progress / duration * 255);
                final Matrix matrix = this.matrix;
                matrix.reset();
                matrix.postTranslate(offset[0], offset[1]);
                // rotationSpeed * elapsed / duration is long arithmetic, so the spin advances in
                // whole degrees.
                matrix.postRotate(angle + rotationSpeed * elapsed / duration);
                matrix.postScale(scale, scale);
                matrix.postTranslate(startX, startY);

                paint.setAlpha(Math.max(0, alpha));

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
            alpha = 255;
        }
    }
}
