/*
 * One firework burst of 36 to 80 points flying out from a launch point under gravity. launchAt
 * picks the lifetime, point count, spread, base color and per-point velocities, and start resets
 * the frame counter. advance jitters the color and recomputes every point's position into the
 * points array, and draw paints that array as dots in the current color. Lifetime is counted in
 * frames, not in time.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

import java.util.Random;

class Rocket implements Animatable {
    /**
     * minSpread only sets the lifetime in frames, maxSpread sets the launch speed range, and
     * gravity pulls points down in px per t².
     */
    private final static int minSpread = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
    private final static float maxSpread = 250 * Resources.getSystem().getDisplayMetrics().density;
    private final static int gravity = (int) (200 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Each rocket has its own generator, reseeded on every launch.
     */
    private final Random random = new Random();
    private final Paint paint;
    private float spreadX, spreadY;
    private int originX, originY;
    private int velocityX[], velocityY[];
    private int colorR, colorG, colorB;
    private int driftX, driftY;
    private float age;
    private int particleCount;
    private int particleIndex;
    private float[] points;

    Rocket() {
        PaintBuilder.PaintHolder holder = PaintBuilder.create();
        holder.strokeWidth(1.5f * Resources.getSystem().getDisplayMetrics().density);
        paint = holder.build();
    }

    @Override
    public final boolean advance() {
        // spreadY is the lifetime in frames. At density 1 it is 11 to 40, so a burst lasts about
        // 0.2 to 0.8 s at 20 ms a frame.
        if (age < spreadY) {
            // Each channel moves by -32 to 31 per frame and keeps its old value when the new one
            // leaves 0 to 256; driftX and driftY hold only the candidate values.
            driftX = random.nextInt(64) - 32 + colorR;
            driftY = random.nextInt(64) - 32 + colorG;
            int blue = random.nextInt(64) - 32 + colorB;
            if (driftX >= 0 && driftX <= 0x100) {
                colorR = driftX;
            }

            if (driftY >= 0 && driftY <= 0x100) {
                colorG = driftY;
            }

            if (blue >= 0 && blue <= 0x100) {
                colorB = blue;
            }

            // t is age/100, as in the bubbles. x moves at the point's own velocity, and the height
            // rises and then falls as gravity·t² grows; it is subtracted because canvas y grows
            // downward.
            for (particleIndex = 0; particleIndex < particleCount; particleIndex++) {
                final float t = age / 100;
                final float offsetX = velocityX[particleIndex] * t;
                final float offsetY = velocityY[particleIndex] * t - gravity * t * t;
                points[particleIndex * 2    ] = originX + offsetX;
                points[particleIndex * 2 + 1] = originY - offsetY;
            }

            age += 1;
            return true;
        }

        return false;
    }

    public final void launchAt(int x, int y) {
        // At density 1, spreadX is about 63 to 250 and scales both velocity ranges; each point's
        // velocityX falls in [-spreadX, spreadX).
        spreadX = maxSpread / 4 + (int) (Math.random() * maxSpread * 3.0 / 4.0) + 1;
        spreadY = minSpread / 4 + (int) (Math.random() * minSpread * 3.0 / 4.0) + 1;

        // rand·45 truncates to 0 to 44, so the count is 36 to 80, and points holds an x,y pair for
        // each.
        particleCount = 15 + (int) (Math.random() * 60 * 3 / 4.0) + 1 + 20;
        points = new float[particleCount << 1];

        random.setSeed((long) (10000 * Math.random()));
        velocityX = new int[particleCount];
        velocityY = new int[particleCount];

        // Randomize a color for this firework.
        colorR = random.nextInt(0xff);
        colorB = random.nextInt(0xff);
        colorG = random.nextInt(0xff);

        originX = x;
        originY = y;

        // Scale horizontal direction.
        for (int i = 0; i < particleCount; i++) {
            velocityX[i] = (int) ((random.nextFloat() + random.nextFloat() / 2) * spreadX -
                    spreadX / (random.nextInt(2) + 1));

            // Scale vertical direction.
            velocityY[i] = (int) ((random.nextFloat() + random.nextFloat() / 2) * spreadX * 7 / 8 -
                    spreadX / (random.nextInt(5) + 4 ));
        }
    }

    public final void start() {
        age = 0;
    }

    @Override
    public final void draw(Canvas canvas) {
        // A channel can drift up to 256, which is outside Color.rgb's range, so it is drawn as
        // 255.
        paint.setColor(Color.rgb(colorR==256?0xff:colorR, colorG==256?0xff:colorG,
                colorB==256?0xff:colorB));
        // Dot size follows the paint's 1.5 dp stroke width.
        canvas.drawPoints(points, paint);
    }
}
