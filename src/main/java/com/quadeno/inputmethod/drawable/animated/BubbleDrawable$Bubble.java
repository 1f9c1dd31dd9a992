/*
 * One bubble following a ballistic arc. start picks a palette colour and a launch velocity, and
 * activate resets age. update advances age by one per tick and derives the offsets from it, and
 * drawFrame paints a circle until the bubble has dropped below the canvas. Gravity, radius and
 * distance are scaled by display density.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quadeno.inputmethod.labankey.customization.colorpicker.PaintBuilder;

class BubbleDrawable$Bubble implements Animatable {

    /**
     * Starts true, so a new bubble stays inert until activate. drawFrame sets it once the bubble
     * leaves the bottom, after which update returns false and the owner recycles the bubble.
     */
    private boolean finished;
    private float age;

    private final Paint paint;

    private int originX;
    private int originY;
    private int velocityX;
    private int velocityY;

    private float progress;
    private float offsetX;
    private float offsetY;

    private static final int[] palette = {0x2800BCD4, 0x28F44336, 0x28E91E63, 0x2803A9F4, 0x2800BCD4, 0x288BC34A, 0x28FFEB3B};
    private static final float gravity = 70.0f * Resources.getSystem().getDisplayMetrics().density;
    private static final float RADIUS = 60.0f * Resources.getSystem().getDisplayMetrics().density;
    private static final int MAX_DISTANCE = (int) (250.0f * Resources.getSystem().getDisplayMetrics().density);

    BubbleDrawable$Bubble() {
        finished = true;
        paint = PaintBuilder.create().antiAlias().build();
    }

    public final void start(final int originX, final int originY) {
        AnimatedDrawable.RANDOM.setSeed((long)(Math.random() * 10000.0));
        final int randomColor = palette[AnimatedDrawable.RANDOM.nextInt(palette.length)];
        paint.setColor(randomColor);
        this.originX = originX;
        this.originY = originY;
        // distance runs from MAX_DISTANCE/4 + 1 up to about MAX_DISTANCE, because the first term
        // spans 0 to three quarters of it.
        final int distance = (int)(Math.random() * (double)MAX_DISTANCE * 3.0 / 4.0) + MAX_DISTANCE / 4 + 1;
        // The two floats, the second halved, sum to between 0 and 1.5, and then distance or
        // distance/2 is subtracted. Distance 100 with a sum of 0.8 and divisor 2 gives 30.
        velocityX = (int)((AnimatedDrawable.RANDOM.nextFloat() + AnimatedDrawable.RANDOM.nextFloat() / 2.0f) * distance - distance / (AnimatedDrawable.RANDOM.nextInt(2) + 1));
        velocityY = (int)((AnimatedDrawable.RANDOM.nextFloat() + AnimatedDrawable.RANDOM.nextFloat() / 2.0f) * distance * 7.0f / 8.0f - distance / (AnimatedDrawable.RANDOM.nextInt(5) + 4));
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
        // offsetY is measured upward. With velocityY 120 and gravity 70 (density 1), age 100 gives
        // progress 1 and offsetY 50.
        offsetY = velocityY * progress - gravity * progress * progress;
        age += 1.0f;
        return true;
    }

    @Override
    public final void drawFrame(final Canvas canvas) {
        // Screen y grows downward, so originY - offsetY is the centre's y, and the bubble ends
        // once its top edge is at or past the canvas height.
        if (finished || originY - offsetY - RADIUS >= canvas.getHeight()) {
            finished = true;
            return;
        }
        canvas.drawCircle(originX + offsetX, originY - offsetY, RADIUS, paint);
    }

}
