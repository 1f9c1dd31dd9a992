/*
 * Shows a bitmap star near a touch point that grows from nothing to a random target scale over 700
 * ms of wall time while turning 45 degrees and fading. start() sets the bitmap, a jittered
 * position and an angle. reset() sets startTime, a target scale from 1.5 to 3, and alpha.
 * advance() returns false once scale reaches the target.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

class SparkleDrawable$Star implements Animatable
{
	private float scale = 0;
	private float targetScale = 0;
	/**
	 * Alpha starts above 255, so the star stays opaque until about 254 ms and reaches 0 at 700 ms.
	 */
	private int alpha = 400;
	private final Paint paint = new Paint();
	private long startTime;
	private int x;
	private int y;
	private int rotation = 0;
	private final Matrix matrix = new Matrix();
	private Bitmap bitmap;
	private int[] offset;
	
	public void start(Bitmap bitmap, int x, int y)
	{
		AnimatedDrawable.random.setSeed((long) (Math.random()*10000));
		
		this.bitmap = bitmap;
		offset = new int[]{-(this.bitmap.getWidth() >> 1), -(this.bitmap.getHeight() >> 1)};
		this.x = x + (AnimatedDrawable.random.nextInt(30) * (AnimatedDrawable.random.nextBoolean() ? -1 : 1));
		this.y = y + (AnimatedDrawable.random.nextInt(30) * (AnimatedDrawable.random.nextBoolean() ? -1 : 1));
		rotation = AnimatedDrawable.random.nextInt() % 360;
	}

	void reset()
	{
		startTime = System.currentTimeMillis();
		scale = 0f;
		targetScale = (float) Math.max(1.5f, AnimatedDrawable.random.nextFloat() * 3);
		alpha = 400;
	}
	
	@Override
	public boolean advance()
	{
		if (scale < targetScale) {
			long totalTime = System.currentTimeMillis() - startTime;

			scale = targetScale * totalTime / 700f;
			alpha = (int) (400 - totalTime / 700f * 400);

			matrix.reset();
			matrix.postTranslate(offset[0], offset[1]);
			// Integer division makes the angle move in whole degrees.
			matrix.postRotate(rotation + 45 * totalTime / 700);
			matrix.postScale(scale, scale);
			matrix.postTranslate(x, y);

			paint.setAlpha(Math.max(0, Math.min(255, alpha)));

			return true;
		}

		return false;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
        canvas.drawBitmap(bitmap, matrix, paint);
	}
}
