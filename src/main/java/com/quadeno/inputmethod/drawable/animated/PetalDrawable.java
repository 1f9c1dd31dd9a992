/*
 * Spawns petals at each touch-down. The constructor loads five petal bitmaps and picks a limit
 * from the device year. onTouchEvent launches a batch of recycled or new petals at the touch
 * point, passes the limit to trimActive and calls updateAnimations when animating is false. Every
 * event returns true.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

public class PetalDrawable extends AnimatedDrawable<PetalDrawable$Petal> {
    private final Bitmap[] petalBitmaps = new Bitmap[5];
    private final int emitRate;

    PetalDrawable(Context context) {
        super(context);
        final int[] assets = {
             R.drawable.animation_petal_01,
             R.drawable.animation_petal_02,
             R.drawable.animation_petal_03,
             R.drawable.animation_petal_04,
             R.drawable.animation_petal_05,
        };

        for (int i = 0; i < assets.length; ++i) {
            BitmapDrawable drawable = (BitmapDrawable)
                    context.getResources().getDrawable(assets[i]);
            // Each resource must be a BitmapDrawable, or the cast throws ClassCastException. The
            // five ids fill the five slots in order.
            petalBitmaps[i] = drawable.getBitmap();
        }

        // Slower devices keep fewer petals on screen
        final int deviceYear = LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear();
        if (deviceYear < 2010) {
            emitRate = 18;
        } else if (deviceYear < 2012) {
            emitRate = 24;
        } else {
            emitRate = 30;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // nextInt(6)+1 gives 1 to 6, and the post-decrement test runs the body count+1
                // times, so each touch launches 2 to 7 petals. With count 1, the test passes at 1
                // and 0 and fails at -1.
                int count = random.nextInt(6) + 1;
                while (0 <= count--) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Bitmap bitmap = petalBitmaps[random.nextInt(petalBitmaps.length)];
                    PetalDrawable$Petal petal = obtainRecycled();
                    if (petal == null) {
                        petal = new PetalDrawable$Petal();
                    }
                    // launch leaves frame untouched, so resetProgress must follow it, or a
                    // recycled petal would resume from its old frame.
                    petal.launch(x, y, bitmap);
                    petal.resetProgress();
                    activeItems.add(petal);
                }
                trimActive(emitRate);
                if (!animating) updateAnimations();
                break;
            }
            default:
                break;
        }
        return true;
    }
}
