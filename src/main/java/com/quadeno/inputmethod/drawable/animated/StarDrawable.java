/*
 * Spawns bursts of spinning stars at each touch-down. The constructor loads one star bitmap and
 * picks a limit from the device year. onTouchEvent tints every star in a burst with one colour
 * from the table and launches them at the touch point. It then passes the limit to trimActive and
 * calls updateAnimations when animating is false.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

import java.util.Random;

public class StarDrawable extends AnimatedDrawable<StarDrawable$Star> {
    private final Bitmap starBitmap;
    /**
     * The values are ARGB. The first eight use alpha 0xAA and the last two are opaque.
     */
    private final static int[] colors = {
            0xAA18FFFF,
            0xAA40C4FF,
            0xAA64FFDA,
            0xAA7C4DFF,
            0xAAFF4081,
            0xAAE040FB,
            0xAAFF1744,
            0xAAEEFF41,
            0xFFB2FF59,
            0xFFFFFF00
    };
    private final int spawnCount;

    StarDrawable(Context context) {
        super(context);
        BitmapDrawable drawable = (BitmapDrawable)
                context.getResources().getDrawable(R.drawable.animation_star);
        starBitmap = drawable.getBitmap();

        final int deviceYear = LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear();
        if (deviceYear < 2010) {
            spawnCount = 10;
        } else if (deviceYear < 2012) {
            spawnCount = 13;
        } else {
            spawnCount = 16;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh Random per touch picks the colour and the count. The stars themselves
                // draw from the shared generator in launch.
                final Random random = new Random();
                // The bound 10 matches the table size, so entries added past the tenth are never
                // chosen.
                int color = colors[random.nextInt(10)];
                // count is 0 to 4 and the loop runs count+1 times, so each touch gives 1 to 5
                // stars.
                int count = random.nextInt(5);
                while (0 <= count--) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    StarDrawable$Star star = obtainRecycled();
                    if (star == null) {
                        star = new StarDrawable$Star();
                    }
                    star.launch(starBitmap, x, y, color);
                    star.resetFrame();
                    activeItems.add(star);
                }
                trimActive(spawnCount);
                if (!animating) updateAnimations();
                break;
            }
            default:
                break;
        }
        return true;
    }
}
