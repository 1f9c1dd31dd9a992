/*
 * A theme-configurable particle burst. loadConfig reads density-scaled motion values and a list of
 * particle bitmaps from JSON, and each ACTION_DOWN emits particles at the touch point.
 * createParticle reuses a pooled Particle when available and copies the current settings into it,
 * so a later loadConfig affects only new particles. Each Particle follows a random drift plus a
 * constant gravity term, spinning if rotation is positive. It marks itself finished in draw once
 * it passes maxDistance or leaves the canvas. loadConfig must add at least one bitmap before any
 * touch arrives.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VariableAnimatedDrawable extends AnimatedDrawable<VariableAnimatedDrawable.Particle> {
    /**
     * A raw list of Bitmaps, filled by loadConfig in JSON order. Each particle takes one entry,
     * chosen uniformly at random.
     */
    private ArrayList bitmaps = new ArrayList<>();
    private int energy;
    private int gravityX;
    private int gravityY;
    /**
     * The default of zero disables the distance limit in Particle.draw.
     */
    private int maxDistance = 0;
    private float rotation = 0;
    /**
     * A value of 1 or less gives exactly one particle per touch.
     */
    private int particlesPerEvent = 1;
    final private int delay;

    VariableAnimatedDrawable() {
        delay = 21;
    }

    private Particle createParticle(Bitmap bitmap, int x, int y) {
        Particle p = takeFromPool();
        if (p == null) {
            p = new Particle();
        }
        // The drawable's rotation is passed in as the particle's rotationSpeed.
        p.init(x, y, energy, gravityX, gravityY, rotation, maxDistance, bitmap);
        p.reset();
        return p;
    }

    public final void loadConfig(ExternalThemeObject theme, String configData) throws JSONException {
        Resources res = Resources.getSystem();
        // energy, gravity and maxDistance are read in dp and converted to pixels, truncated to
        // int. For example, energy 50 at density 2.5 becomes 125. rotation and ppe are used as
        // given.
        float dm = res.getDisplayMetrics().density;
        JSONObject jo = new JSONObject(configData);

        if (jo.has("energy")) {
            energy = (int) (jo.getInt("energy") * dm);
        }
        if (jo.has("gravityX")) {
            gravityX = (int) (jo.getInt("gravityX") * dm);
        }
        if (jo.has("gravityY")) {
            gravityY = (int) (jo.getInt("gravityY") * dm);
        }
        if (jo.has("rotation")) {
            rotation = (float) (jo.getDouble("rotation"));
        }
        if (jo.has("maxDistance")) {
            maxDistance = (int) (jo.getInt("maxDistance") * dm);
        }
        if (jo.has("ppe")) {
            particlesPerEvent = jo.getInt("ppe");
        }
        // Each name is resolved through the theme's drawable cache and appended to the list, so
        // calling loadConfig twice accumulates bitmaps.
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
            registerTouchEvent(e);
        }
        return true;
    }

    private void registerTouchEvent(MotionEvent e) {
        int particles = particlesPerEvent;
        ArrayList active = this.active;
        Random random = AnimatedDrawable.random;
        if (particles <= 1) {
            active.add(createParticle((Bitmap) bitmaps.get(random.nextInt(bitmaps.size())), (int) e.getX(), (int) e.getY()));
        } else {
            // For ppe n > 1, the start value is 1 to n-1 and the loop runs down to 0 inclusive, so
            // one touch yields 2 to n particles. For example, ppe 4 gives 2, 3 or 4 particles.
            for (int i = random.nextInt(particles - 1) + 1; i >= 0; i--) {
                active.add(createParticle((Bitmap) bitmaps.get(random.nextInt(bitmaps.size())), (int) e.getX(), (int) e.getY()));
            }
        }
        // delay is passed to trimTo once the whole burst is queued.
        trimTo(delay);
        if (!scheduled) {
            stepAnimations();
        }
    }

    static class Particle implements Animatable {

        private final int[] bitmapOffset = new int[2];
        private final Matrix matrix = new Matrix();
        private float offsetX;
        private float offsetY;
        private Bitmap bitmap;
        private int startX;
        private int startY;
        private float initialAngle;
        private float rotationSpeed;
        private float time;
        private int gravityX;
        private int gravityY;
        private int maxDistance;
        private int driftX;
        private int driftY;
        /**
         * Once draw sets this, the particle is neither advanced nor drawn until reset clears it.
         */
        private boolean finished = false;

        @Override
        public final boolean advance() {
            if (finished) {
                return false;
            }

            // The offset uses the step count from before this frame's increment.
            final float energy = time/150;
            time += 1;
            // Position follows (gravity*t + drift)*t, where t = steps/150. For example, at step
            // 150 with driftX 100 and gravityX 40, the offset is 140 px.
            offsetX = (gravityX * energy + driftX) * energy;
            offsetY = (gravityY * energy + driftY) * energy;

            matrix.reset();
            matrix.postTranslate(bitmapOffset[0], bitmapOffset[1]);
            // A zero or negative rotationSpeed leaves the sprite unrotated, so initialAngle has no
            // effect.
            if (rotationSpeed > 0) {
                matrix.postRotate(initialAngle + time * rotationSpeed);
            }
            matrix.postTranslate(startX + offsetX, startY + offsetY);
            return true;
        }

        @Override
        public final void draw(Canvas canvas) {
            if (finished) {
                return;
            }

            // The distance comes from the offset stored by the last advance.
            boolean outOfDistance = maxDistance > 0 && (Math.sqrt(offsetX * offsetX + offsetY * offsetY) > maxDistance);
            if (!outOfDistance) {
                int canvasWidth = canvas.getWidth();
                int canvasHeight = canvas.getHeight();

                // bitmapOffset holds negative half-sizes, so subtracting them adds half the
                // bitmap. The box tested therefore runs from the sprite's centre to its
                // bottom-right corner.
                float top = startY + offsetY;
                float bottom = top - bitmapOffset[1];
                float left = startX + offsetX;
                float right = left - bitmapOffset[0];

                boolean outOfDimension = top < 0 || bottom > canvasHeight || left < 0 || right > canvasWidth;
                if (!outOfDimension) {
                    canvas.drawBitmap(bitmap, matrix, null);
                    return;
                }
            }
            // Reached when the particle is beyond maxDistance or outside the canvas. From then on,
            // both advance and draw skip it.
            finished = true;
        }

        public final void reset() {
            time = 0;
            finished = false;
        }

        public final void init(int x, int y, int energy, int gravityX, int gravityY, float rotationSpeed, int maxDistance, Bitmap bitmap) {

            this.bitmap = bitmap;
            bitmapOffset[0] = -(bitmap.getWidth() >> 1);
            bitmapOffset[1] = -(bitmap.getHeight() >> 1);

            // Reseeds the shared random from Math.random before drawing the start angle (0 to 179)
            // and the drift.
            random.setSeed((long) (Math.random() * 10000));
            initialAngle = random.nextInt(180);

            startX = x;
            startY = y;
            this.gravityX = gravityX;
            this.gravityY = gravityY;
            this.rotationSpeed = rotationSpeed;
            this.maxDistance = maxDistance;
            driftX = driftY = 0;
            offsetX = offsetY = 0;

            // Each drift magnitude is redrawn until it reaches energy/2, giving a value in
            // [energy/2, energy). With energy below 2 the loop never runs and the drift stays 0.
            while (driftX < (energy >> 1)) {
                driftX = random.nextInt(energy);
            }
            while (driftY < (energy >> 1)) {
                driftY = random.nextInt(energy);
            }
            // Coin flips choose the sign of each drift axis.
            if (random.nextBoolean()) {
                driftX = -driftX;
            }
            if (random.nextBoolean()) {
                driftY = -driftY;
            }

        }
    }
}
