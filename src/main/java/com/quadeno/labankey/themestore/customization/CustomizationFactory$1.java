/*
 * No-op drawable returned for buttons with nothing to draw; draw paints nothing.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Canvas;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;

class CustomizationFactory$1 extends BoringDrawable {

    @Override
    public final void draw(Canvas canvas) {}
}
