/*
 * Draws a stroked circle that grows from 65 dp to 80 dp and fades from alpha 75 to 0 over 300 ms
 * of wall time after start(). The Paint is static and shared by every Ripple, so draw() sets the
 * alpha just before drawing. advance() only updates radius and alpha.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

class Ripple2Drawable$Ripple implements Animatable
{
	private static final Paint paint = PaintBuilder.newHolder().antiAlias().createShader(-1)
			.stroke(1.5f * Resources.getSystem().getDisplayMetrics().density).style(Paint.Style.STROKE).build();
	private float x;
	private float y;
	private float radius;
	private int alpha;
	private long startTime;
	private final float startRadius = 65f * Resources.getSystem().getDisplayMetrics().density;
	private final float endRadius = 80f * Resources.getSystem().getDisplayMetrics().density;
	private final int maxAlpha = 75;
	private final float duration = 300f;
	private final static Interpolator interpolator = new DecelerateInterpolator();
	
	void start(float x, float y)
	{
		startTime = System.currentTimeMillis();
		this.x = x;
		this.y = y;
	}
	
	@Override
	public boolean advance()
	{
		float elapsedTime = (System.currentTimeMillis() - startTime);
		
		if(elapsedTime < duration)
		{
			// The curve decelerates: at 150 ms the input is 0.5 and delta 0.75, giving radius
			// 76.25 dp and alpha 18.
			float delta = interpolator.getInterpolation(elapsedTime / duration);
			radius = startRadius + (endRadius - startRadius) * delta;
			alpha = (int) (maxAlpha - maxAlpha * delta);
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		paint.setAlpha(alpha);
        canvas.drawCircle(x, y, radius, paint);
	}
}
