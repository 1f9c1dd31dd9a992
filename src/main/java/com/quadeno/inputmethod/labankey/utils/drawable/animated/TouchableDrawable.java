package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A translucent overlay drawable that reacts to the touches the keyboard view forwards to it
 * (the key-press effects). Alpha and colour filter are kept for subclasses to apply while drawing.
 */
public abstract class TouchableDrawable extends Drawable {
    protected int alpha = 255;
    protected ColorFilter colorFilter;

    /** Handles a touch on the view the drawable covers; true when it started an effect. */
    public boolean onTouchEvent(MotionEvent event) {
        return onTouch(event);
    }

    /** The name some effects implement; onTouchEvent forwards to it. */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
