/*
 * Draws a stroked circle that expands from radius 0 to a quarter of the smaller screen side over
 * 2500 ms of wall time, then fades out. start() resets the state and records the time in the
 * static lastSpawnTime, shared by all ripples. advance() first grows the radius from elapsed time;
 * once fading, it lowers alpha per call.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

class RippleDrawable$Ripple implements Animatable
{
	static long lastSpawnTime;
	private final Paint paint;
	private float x;
	private float y;
	private float radius;
	private int alpha;
	private long startTime;
	private boolean fading;
	private static final float maxRadius = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
			Resources.getSystem().getDisplayMetrics().heightPixels) >> 2;
	
	RippleDrawable$Ripple()
	{
		this.paint = PaintBuilder.newHolder().antiAlias().createShader(-1)
				.style(Paint.Style.STROKE).stroke(1.5f * Resources.getSystem().getDisplayMetrics().density).build();
	}
	
	void start(float x, float y)
	{
		RippleDrawable$Ripple.lastSpawnTime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		this.x = x;
		this.y = y;
		radius = 0f;
		alpha = 100;
		paint.setAlpha(alpha);
		fading = false;
	}
	
	@Override
	public boolean advance()
	{
		if(fading)
		{
			if (alpha > 0) {
				// From alpha 100 the fade takes 50 calls. The clamp keeps the paint alpha from
				// going negative, and the call after 0 returns false.
				alpha -= 2;
				if (alpha < 0)
					alpha = 0;
				paint.setAlpha(alpha);
				return true;
			}
			return false;
		}
		else
		{
			long totalTime = System.currentTimeMillis() - startTime;

			if(totalTime >= 2500)
				fading = true;
			else
				radius = (float) (maxRadius * totalTime / 2500f);

			return true;
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
        canvas.drawCircle(x, y, radius, paint);
	}
}
