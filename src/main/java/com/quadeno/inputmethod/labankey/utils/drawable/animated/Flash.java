/*
 * One full-canvas white flash. start records the wall-clock time, advance fades alpha from 150
 * toward 0 over 250 ms along a decelerating curve, and draw fills the canvas with white at that
 * alpha.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.DecelerateInterpolator;

import com.quadeno.labankey.themestore.customization.Colors;

class Flash implements Animatable {
    // Continuous alpha change from maximum to zero.
    private static final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    // Duration of flash animation.
    private final static long DURATION = 250;
    // Flash start time.
    private long startTime;
	private int alpha;

    @Override
    public final boolean advance() {
    	long elapsedTime = System.currentTimeMillis() - startTime;
    	if (elapsedTime >= DURATION) {
    		return false;
    	}
        // The default DecelerateInterpolator gives 1-(1-x)². At 125 ms, x is 0.5 and progress is
        // 0.75, so alpha is 37. From 250 ms on, advance returns false and the drawable pools the
        // flash.
        final float currProgress = interpolator.getInterpolation((float) elapsedTime / DURATION);
        alpha = (int)(150 - currProgress * 150);
        return true;
    }

    final void start() {
        startTime = System.currentTimeMillis();
        alpha = 150;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawColor(Colors.withAlpha(Color.WHITE, alpha));
    }
}
