/*
 * Draws a burst of heart bitmaps that fly outward from each touch-down point, spinning, shrinking
 * and fading as they go. On ACTION_DOWN, onTouchEvent reuses or creates Heart items, calls spawn
 * and then start on each, adds them to the shared active list, and calls trimActive with a
 * device-year-based count. Each frame, update moves a heart along its random direction and
 * rebuilds its matrix and alpha, and drawFrame paints it with them.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

import java.util.List;

public class HeartDrawable extends AnimatedDrawable<HeartDrawable.Heart> {
	private final Bitmap bitmap;
	private final int spawnCount;
	
	HeartDrawable(Context context) {
		super(context);
		bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.touch_effect_heart)).getBitmap();
        // Older devices get fewer hearts: before 2010 gives 16, 2010 to 2011 gives 20, later gives
        // 26.
        int year = LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear();
        if(year < 2010){
            spawnCount = 16;	    	
        } else if (year < 2012) {
            spawnCount = 20;
        } else {
            spawnCount = 26;
        }
	}
	
	static class Heart implements Animatable {
		private static final int size = (int) (70 * Resources.getSystem().getDisplayMetrics().density);
		private static final double maxRadius = 30 * Resources.getSystem().getDisplayMetrics().density;

		private final Paint paint = new Paint();
        private final Matrix matrix = new Matrix();

        private Bitmap bitmap;

        private float age;
		private float progressRatio;
		private int startX, startY;
		private float x, y;
		private int spreadX, spreadY;
		private float angle;
		private int[]offset;

		public Heart() {
		}

		public final void spawn(Bitmap bitmap, int startX, int startY) {

			random.setSeed((long) (Math.random() * 10000));

			this.bitmap = bitmap;
			offset = new int[] {-(this.bitmap.getWidth() >> 1), -(this.bitmap.getHeight() >> 1)};
            angle = (int) random.nextInt(180);

			this.startX = startX;
			this.startY = startY;
			x = 0;
			y = 0;

			spreadX = 0;
			// Repeats until spreadX falls in [size/2, size), so no heart crawls; at density 2 that
			// is 70 to 139 px.
			while (spreadX < (size >> 1)) {
				spreadX = random.nextInt(size);
			}

			spreadY = 0;
			while (spreadY < (size >> 1)) {
				spreadY = random.nextInt(size);
			}

			// Random sign flips send the heart toward one of four diagonal quadrants.
			if (random.nextBoolean()) {
				spreadX = -spreadX;
			}

			if (random.nextBoolean()) {
				spreadY = -spreadY;
			}
		}
		
		/** Sets this as okay to start drawing. */
		public final void start() {
	        age = 0;
        }

		@Override
		public final boolean update() {
			// Uses the previous frame's position, so the first call always draws; the heart ends
			// once it reaches maxRadius.
			double radius = Math.sqrt((x * x) + (y * y));
        	if(radius < maxRadius) {
        		// With each spread at least 35dp, distance is at least about 49.5dp times the
        		// ratio, reaching 30dp by about age 91.
        		progressRatio = age/ 150f;
        		x = (spreadX * progressRatio);
                y = (spreadY * progressRatio);
                
                float progress = (float) ((maxRadius - (double)radius)/maxRadius);
                
                // Scale falls from 1.0 at the touch point to 0.65 at maxRadius, as alpha falls
                // from 255 to 0.
                float scale = (0.35f * progress) + 0.65f;
                
                matrix.reset();
                
                // Centring first makes rotation and scaling act about the bitmap's middle before
                // moving it to the touch point.
                matrix.postTranslate(offset[0], offset[1]);
                matrix.postRotate(angle + (age*3f));
                matrix.postScale(scale, scale);
                matrix.postTranslate(startX + x, startY + y); 
                
                paint.setAlpha((int) (progress * 255f));
                age++;
                
                return true;
			} else {
			    return false;
			}
		}

		@Override
		public final void drawFrame(Canvas canvas) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The loop runs while repeat >= 0, so each touch adds 2 to 6 hearts.
			int repeat = random.nextInt(5) + 1;

			while(repeat >= 0) {
				repeat--;
				List<Heart> items = activeItems;
	            Heart h = obtainRecycled();
	            if (h == null)
	                h = new Heart();
	            h.spawn(bitmap, (int) event.getX(), (int) event.getY());
	            h.start();
	            items.add(h);
			}
			
			trimActive(spawnCount);
			if(!animating) updateAnimations();
			 
			break;
		}

		return true;
	}
}
