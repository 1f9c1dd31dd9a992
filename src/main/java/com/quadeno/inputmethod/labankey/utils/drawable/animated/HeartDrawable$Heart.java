/*
 * Moves one bitmap outward from a point, spinning, shrinking and fading, one frame per advance()
 * call. start() picks a random angle and drift vector, and resetAge() restarts the frame count.
 * advance() rebuilds the matrix and paint alpha that draw() uses, and returns false once the
 * bitmap is maxDistance away.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

class HeartDrawable$Heart implements Animatable
{
	private final Paint paint = new Paint();
	private int x;
	private int y;
	private int driftX;
	private int driftY;
	private float offsetX;
	private float offsetY;
	private float progress;
	private final Matrix matrix = new Matrix();
	private float age;
	private float rotation;
	private static final int size = (int) (70 * Resources.getSystem().getDisplayMetrics().density);
	private static final double maxDistance = 30 * Resources.getSystem().getDisplayMetrics().density;
	private Bitmap bitmap;
	private int[] offset;
			
	public void start(Bitmap bitmap, int x, int y)
	{
		AnimatedDrawable.random.setSeed((long) (Math.random()*10000));
		
		this.bitmap = bitmap;
		offset = new int[]{-(this.bitmap.getWidth() >> 1), -(this.bitmap.getHeight() >> 1)};
		rotation = AnimatedDrawable.random.nextInt(180);
		this.x = x;
		this.y = y;
		driftX = driftY = 0;
		offsetX = offsetY = 0;
		
		while(driftX < size >> 1) driftX = AnimatedDrawable.random.nextInt(size);
		while(driftY < size >> 1) driftY = AnimatedDrawable.random.nextInt(size);
		
		// Each drift component is in [size/2, size) before its random sign, e.g. 70..139 px at
		// density 2.
		if(AnimatedDrawable.random.nextBoolean()) driftX = -driftX;
		if(AnimatedDrawable.random.nextBoolean()) driftY = -driftY;
	}

	public void resetAge()
	{
		age = 0;
	}
	
	@Override
	public boolean advance()
	{
		// This uses the previous frame's offset, so the check lags one frame. Over maxDistance,
		// alpha falls from 1 to 0 and scale from 1 to 0.65.
		double dist = Math.sqrt(offsetX * offsetX + offsetY * offsetY);

		if (dist < maxDistance) {
			progress = age / 150f;
			offsetX = (float) (driftX * progress);
			offsetY = (float) (driftY * progress);
			float alpha = (float) ((maxDistance - dist) / maxDistance);
			float scale = .65f + .35f * alpha;
			matrix.reset();
			// Centring the bitmap on the origin first makes the rotation and scale pivot on its
			// middle.
			matrix.postTranslate(offset[0], offset[1]);
			matrix.postRotate(rotation + age * 3);
			matrix.postScale(scale, scale);
			matrix.postTranslate(x + offsetX, y + offsetY);
			paint.setAlpha((int) (alpha * 255));
			age++;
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
