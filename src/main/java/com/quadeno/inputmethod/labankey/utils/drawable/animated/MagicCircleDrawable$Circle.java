/*
 * Shows a bitmap near a touch point that turns, grows from 0.85 to full scale and fades out over a
 * random duration of wall time. start() jitters the position and picks an angle, a spin of 30..59
 * degrees over the run and a duration of 400..799 ms. reset() must then set startTime, since
 * advance() derives every value from elapsed time.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

class MagicCircleDrawable$Circle implements Animatable
{
	private float scale = 0f;
	private int alpha = 255;
	private final Paint paint = new Paint();
	private long startTime;
	private int x;
	private int y;
	private int duration;
	private int rotation = 0;
	private int rotationSpeed;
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
		// The remainder can be negative, giving an angle in (-360, 360).
		rotation = AnimatedDrawable.random.nextInt() % 360;
		rotationSpeed = (int) (30 + AnimatedDrawable.random.nextFloat() * 30);
		duration = (int) (400 + AnimatedDrawable.random.nextFloat() * 400);
	}

	void reset()
	{
		startTime = System.currentTimeMillis();
		scale = 0f;
		alpha = 255;
	}
	
	@Override
	public boolean advance()
	{
		// At the full duration alpha is exactly 0, so the run ends on the next frame, when alpha
		// turns negative; the paint gets that value clamped to 0.
		if (alpha >= 0) {
			long totalTime = System.currentTimeMillis() - startTime;

			scale = 0.85f + 0.15f * totalTime / (float) duration;
			alpha = (int) (255 - totalTime / (float) duration * 255);

			matrix.reset();
			matrix.postTranslate(offset[0], offset[1]);
			// integer division: the rotation advances in whole-degree steps
			matrix.postRotate(rotation + rotationSpeed * totalTime / duration);
			matrix.postScale(scale, scale);
			matrix.postTranslate(x, y);

			paint.setAlpha(Math.max(0, alpha));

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
