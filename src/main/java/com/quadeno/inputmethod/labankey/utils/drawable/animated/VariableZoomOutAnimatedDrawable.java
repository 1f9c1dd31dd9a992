/*
 * A theme-configurable zoom effect. loadConfig reads scale, duration and rotation settings plus
 * particle bitmaps from JSON, and each ACTION_DOWN places one Particle at the touch point with a
 * random bitmap. A Particle scales linearly with wall-clock time from scaleFrom to scaleTo percent
 * over duration milliseconds, optionally rotating. advance returns false once duration has
 * elapsed. reset stamps the start time, so it has to follow init and precede the first advance.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VariableZoomOutAnimatedDrawable extends AnimatedDrawable<VariableZoomOutAnimatedDrawable.Particle> {
    final private int delay;
    private ArrayList bitmaps = new ArrayList<>();
    /**
     * Scale values are percentages: advance divides by 100, so 100 means natural size.
     */
    private float scaleFrom;
    private float scaleTo;
    private int rotation;
    /**
     * Measured in milliseconds of wall-clock time. The default of 0 makes advance return false at
     * once.
     */
    private int duration;
    /**
     * An upper bound in degrees for a random starting tilt. A value of 0 keeps the random 0 to 179
     * angle chosen in init.
     */
    private int startingAngle;

    VariableZoomOutAnimatedDrawable() {
        delay = 4;
    }

    public final void loadConfig(ExternalThemeObject theme, String configData) throws JSONException {
        JSONObject jo = new JSONObject(configData);

        if (jo.has("scaleFrom")) {
            scaleFrom = (float) jo.getDouble("scaleFrom");
        }
        if (jo.has("scaleTo")) {
            scaleTo = (float) jo.getDouble("scaleTo");
        }
        if (jo.has("duration")) {
            duration = jo.getInt("duration");
        }
        if (jo.has("rotation")) {
            rotation = jo.getInt("rotation");
        }
        if (jo.has("startingAngle")) {
            startingAngle = jo.getInt("startingAngle");
        }
        if (jo.has("particles")) {
            JSONArray ja = jo.getJSONArray("particles");
            for (int i = 0; i < ja.length(); i++) {
                String particle = ja.getString(i);
                BitmapDrawable img = (BitmapDrawable) theme.getDrawableCached(particle);
                bitmaps.add(img.getBitmap());
            }
        }
    }

    @Override
    public final boolean onTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            ArrayList active = this.active;
            // At least one bitmap must be loaded, because nextInt rejects a bound of 0.
            Bitmap bitmap = (Bitmap) bitmaps.get(AnimatedDrawable.random.nextInt(bitmaps.size()));
            Particle p = takeFromPool();
            if (p == null) {
                p = new Particle();
            }
            // The int rotation becomes the particle's per-frame rotationSpeed, in degrees.
            p.init((int) e.getX(), (int) e.getY(), scaleFrom, scaleTo, rotation, duration, startingAngle, bitmap);
            p.reset();
            active.add(p);

            trimTo(delay);
            if (!scheduled) {
                stepAnimations();
            }
        }
        return true;
    }

    static class Particle implements Animatable {

        private final int[] bitmapOffset = new int[2];
        private final Matrix matrix = new Matrix();
        private Bitmap bitmap;

        private float startScale;
        private float endScale;

        private float initialAngle;
        private float rotationSpeed;

        private int duration;
        private int x;
        private int y;

        private long startTime;
        private int frame;

        @Override
        public final boolean advance() {
            // Elapsed time is measured from reset rather than counted in frames, so the scaling
            // keeps pace even when frames are slow.
            long scaleTime = System.currentTimeMillis() - startTime;

            if (scaleTime < duration) {

                // Linear interpolation in percent. For example, scaleFrom 100, scaleTo 20 and
                // duration 400 at 100 ms give (100 - 80*100/400)/100 = 0.8.
                float scale = (startScale + (endScale - startScale) * scaleTime / duration) / 100;

                matrix.reset();
                // The bitmap is centred first so that the rotation and scaling happen about its
                // centre; only then is it moved to the touch point.
                matrix.postTranslate(bitmapOffset[0], bitmapOffset[1]);
                // With a positive rotationSpeed, the angle grows by rotationSpeed degrees on each
                // advance, counted per frame rather than per unit of time. Otherwise it stays at
                // initialAngle.
                if (rotationSpeed > 0) {
                    matrix.postRotate(initialAngle + frame++ * rotationSpeed);
                } else {
                    matrix.postRotate(initialAngle);
                }
                matrix.postScale(scale, scale);
                matrix.postTranslate(x, y);

                return true;
            }

            return false;
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
        }

        public final void reset() {
            // Stamps the start time and rewinds the rotation frame counter.
            startTime = System.currentTimeMillis();
            frame = 0;
        }

        public final void init(int x, int y, float scaleFrom, float scaleTo, float rotationSpeed, int duration, int startingAngle, Bitmap bitmap) {

            this.bitmap = bitmap;
            bitmapOffset[0] = -(bitmap.getWidth() >> 1);
            bitmapOffset[1] = -(bitmap.getHeight() >> 1);

            random.setSeed((long) (Math.random() * 10000));
            // The default tilt is 0 to 179 degrees, and is replaced below when startingAngle is
            // positive.
            initialAngle = random.nextInt(180);

            this.x = x;
            this.y = y;
            this.rotationSpeed = rotationSpeed;
            startScale = scaleFrom;
            endScale = scaleTo;
            this.duration = duration;


            // A positive startingAngle gives a tilt between -(startingAngle-1) and
            // startingAngle-1. For example, 30 yields -29 to 29.
            if (startingAngle > 0) {
                initialAngle = random.nextInt(startingAngle);
                if (random.nextBoolean()) {
                    initialAngle = -initialAngle;
                }
            }

        }
    }
}
