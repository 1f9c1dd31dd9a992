/*
 * One firework burst made of point particles. launch sets a particle count and a random colour,
 * and gives each particle a random velocity scaled by spreadX. update moves every particle along a
 * ballistic path, writes the results into a flat points array and drifts the colour, but only
 * while age is below spreadY. drawFrame paints all the points in one call, in the current colour.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

import java.util.Random;

class FireworkDrawable$Rocket implements Animatable {
    private final Random random;

    private final Paint paint;

    private float age;

    private int originX;
    private int originY;

    private float spreadX;
    /**
     * Works as a lifetime in ticks, not as a distance: update keeps going while age < spreadY, so
     * a spreadY of 30 gives 30 frames.
     */
    private float spreadY;

    private float progress;
    private float offsetX;
    private float offsetY;

    private int particleCount;
    private int[] xOffsets;
    private int[] yOffsets;

    private float[] points;
    private int particleIndex;

    private int red;
    private int green;
    private int blue;
    private int deltaRed;
    private int deltaGreen;
    private int deltaBlue;

    private static final float MAX_SPREAD = 250.0f * Resources.getSystem().getDisplayMetrics().density;
    private static final int MAX_HEIGHT = (int) (40.0f * Resources.getSystem().getDisplayMetrics().density);
    private static final int GRAVITY = (int) (200.0f * Resources.getSystem().getDisplayMetrics().density);

    FireworkDrawable$Rocket() {
        random = new Random();
        paint = PaintBuilder.create().strokeWidth(1.5f * Resources.getSystem().getDisplayMetrics().density).build();
    }

    public final void launch(final int originX, final int originY) {
        // Ranges from MAX_SPREAD/4 + 1 up to about MAX_SPREAD, in pixels.
        spreadX = (int)(Math.random() * (double)MAX_SPREAD * 3.0 / 4.0) + MAX_SPREAD / 4.0f + 1.0f;
        spreadY = (int)(Math.random() * (double)MAX_HEIGHT * 3.0 / 4.0) + MAX_HEIGHT / 4 + 1;
        // The first term spans 0..44, so the base count is 16..60, and the 20 added next gives
        // 36..80 particles.
        particleCount = (int)(Math.random() * 60.0 * 3.0 / 4.0) + 15 + 1;
        particleCount += 20;
        // one x/y pair per particle
        points = new float[particleCount << 1];
        // Reseeds this rocket's own Random, which then supplies the colour and every particle
        // velocity below.
        random.setSeed((long)(Math.random() * 10000.0));
        xOffsets = new int[particleCount];
        yOffsets = new int[particleCount];
        // nextInt(255) gives a starting channel value in 0..254.
        red = random.nextInt(255);
        blue = random.nextInt(255);
        green = random.nextInt(255);
        this.originX = originX;
        this.originY = originY;
        for (int i = 0; i < particleCount; ++i) {
            xOffsets[i] = (int) ((random.nextFloat() + random.nextFloat() / 2.0f) * spreadX - spreadX / (random.nextInt(2) + 1));
            // Vertical speed is also scaled by spreadX, not by spreadY.
            yOffsets[i] = (int) ((random.nextFloat() + random.nextFloat() / 2.0f) * spreadX * 7.0f / 8.0f - spreadX / (random.nextInt(5) + 4));
        }
    }

    public final void reset() {
        age = 0.0f;
    }

    @Override
    public final boolean update() {
        boolean status = false;
        if (age < spreadY) {
            // let the colour drift a little each frame, staying within 0..256
            deltaRed = random.nextInt(64) - 32 + red;
            deltaGreen = random.nextInt(64) - 32 + green;
            deltaBlue = random.nextInt(64) - 32 + blue;
            // A drift that would leave the range is discarded, and the channel keeps its previous
            // value for this tick.
            if (deltaRed >= 0 && deltaRed <= 256) {
                red = deltaRed;
            }
            if (deltaGreen >= 0 && deltaGreen <= 256) {
                green = deltaGreen;
            }
            if (deltaBlue >= 0 && deltaBlue <= 256) {
                blue = deltaBlue;
            }
            for (particleIndex = 0; particleIndex < particleCount; ++particleIndex) {
                progress = age / 100.0f;
                offsetX = xOffsets[particleIndex] * progress;
                // Same ballistic form as the bubbles: a yOffset of 300 with GRAVITY 200 (density
                // 1) gives offsetY 100 at age 100.
                offsetY = yOffsets[particleIndex] * progress - GRAVITY * progress * progress;
                points[particleIndex * 2] = originX + offsetX;
                points[particleIndex * 2 + 1] = originY - offsetY;
            }
            age += 1.0f;
            status = true;
        }
        return status;
    }

    @Override
    public final void drawFrame(final Canvas canvas) {
        // update lets a channel reach 256, so each one is clamped to 255 here because Color.rgb
        // expects 0..255.
        paint.setColor(Color.rgb(
                (red == 256 ? 255 : red),
                (green == 256 ? 255 : green),
                (blue == 256 ? 255 : blue)
        ));
        canvas.drawPoints(points, paint);
    }
}
