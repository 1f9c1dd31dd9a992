/*
 * One translucent bubble that drifts upward and speeds up as it rises. start picks a launch
 * velocity, a radius in multiples of 4 dp and a palette colour, from which it builds a
 * radial-gradient fill and a faint outline. update advances age and the offsets. drawFrame
 * translates to the centre, draws the fill and then the outline, and translates back. The bubble
 * ends once it is wholly above the top edge.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.quadeno.inputmethod.labankey.customization.Colors;
import com.quadeno.inputmethod.labankey.customization.colorpicker.PaintBuilder;

class BubbleUpDrawable$Bubble implements Animatable {

    private boolean finished;
    private float age;

    private final Paint fillPaint;
    private final Paint strokePaint;

    private int radius;

    private int originX;
    private int originY;
    private int velocityX;
    private int velocityY;

    private float progress;
    private float offsetX;
    private float offsetY;

    private static final int[] palette = {0x2800BCD4, 0x28F44336, 0x2803A9F4, 0x2800BCD4, 0x2864FFDA};
    private static final float gravity = 60.0f * Resources.getSystem().getDisplayMetrics().density;
    private static final int MAX_DISTANCE = (int) (80.0f * Resources.getSystem().getDisplayMetrics().density);

    BubbleUpDrawable$Bubble() {
        finished = true;
        fillPaint = PaintBuilder.create().antiAlias().build();
        strokePaint = PaintBuilder.create().antiAlias().style(Paint.Style.STROKE).strokeWidth(1.5f * Resources.getSystem().getDisplayMetrics().density).build();
    }

    public final void start(final int originX, final int originY) {
        AnimatedDrawable.RANDOM.setSeed((long)(Math.random() * 10000.0));
        this.originX = originX;
        this.originY = originY;
        final int distance = (int)(Math.random() * (double)MAX_DISTANCE * 3.0 / 4.0) + MAX_DISTANCE / 4 + 1;
        velocityX = (int)((AnimatedDrawable.RANDOM.nextFloat() + AnimatedDrawable.RANDOM.nextFloat() / 2.0f) * distance - distance / (AnimatedDrawable.RANDOM.nextInt(2) + 1));
        velocityY = (int)((AnimatedDrawable.RANDOM.nextFloat() + AnimatedDrawable.RANDOM.nextFloat() / 2.0f) * distance * 7.0f / 8.0f - distance / (AnimatedDrawable.RANDOM.nextInt(5) + 4));
        final int unit = (int) (4.0f * Resources.getSystem().getDisplayMetrics().density);
        // nextInt(10) can return 0, so the draw repeats until the radius is positive. The loop
        // only runs while radius is not positive, so a radius set by an earlier start is kept.
        while (radius <= 0) {
            radius = AnimatedDrawable.RANDOM.nextInt(10) * unit;
        }
        final int randomColor = palette[AnimatedDrawable.RANDOM.nextInt(palette.length)];
        strokePaint.setColor(randomColor);
        // Alpha 80 out of 255 replaces the palette's own alpha, for the outline only.
        strokePaint.setAlpha(80);
        // The gradient is in bubble-local coordinates, to match the translate in drawFrame. Its
        // centre sits at (-r/4, -r/4) with radius 1.5r, so r 20 gives centre (-5, -5) and radius
        // 30.
        fillPaint.setShader(new RadialGradient(-(radius >> 2), -(radius >> 2), radius * 3 >> 1, new int[] { randomColor, randomColor, Colors.withFixedAlpha(randomColor) }, null, Shader.TileMode.CLAMP));
    }

    public final void activate() {
        age = 0.0f;
        finished = false;
    }

    @Override
    public final boolean update() {
        if (finished) {
            return false;
        }
        progress = age / 100.0f;
        offsetX = velocityX * progress;
        // Gravity is added here rather than subtracted, so the climb accelerates. velocityY 40 and
        // gravity 60 give offsetY 100 at age 100.
        offsetY = velocityY * progress + gravity * progress * progress;
        age += 1.0f;
        return true;
    }

    @Override
    public final void drawFrame(final Canvas canvas) {
        // originY - offsetY + radius is the y of the bottom edge; at or below 0, the whole circle
        // is above the canvas.
        if (finished || originY - offsetY + radius <= 0.0f) {
            finished = true;
            return;
        }
        canvas.translate(originX + offsetX, originY - offsetY);
        canvas.drawCircle(0.0f, 0.0f, radius, fillPaint);
        canvas.drawCircle(0.0f, 0.0f, radius, strokePaint);
        // Undoes the translate exactly, so the next item is drawn with the canvas matrix as it was
        // before this one.
        canvas.translate(-(originX + offsetX), -(originY - offsetY));
    }

}
