/*
 * A white overlay that fades out over 250 ms of wall-clock time instead of a tick count. start
 * stamps the time, update derives alpha from the elapsed time through a decelerating curve and
 * ends the flash at 250 ms, and drawFrame fills the canvas with white at that alpha.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quadeno.labankey.themestore.customization.Colors;

class FlashDrawable$Flash implements Animatable {

    private long startTime;
    private int alpha;

    final void start() {
        startTime = System.currentTimeMillis();
        alpha = 150;
    }

    @Override
    public final boolean update() {
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= 250L) {
            return false;
        }
        // DecelerateInterpolator makes the fade fast at first: at 125 ms the curve gives 0.75, so
        // alpha is about 37.
        alpha = (int) (150.0f - INTERPOLATOR.getInterpolation(elapsed / 250.0f) * 150.0f);
        return true;
    }

    @Override
    public final void drawFrame(final Canvas canvas) {
        canvas.drawColor(Colors.withAlpha(Color.WHITE, alpha));
    }

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
}
