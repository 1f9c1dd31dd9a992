/*
 * Base for drawables in this package that ignore alpha and, unless a subclass overrides it, color
 * filters, and that always report translucent opacity.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class BoringDrawable extends Drawable {
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
