package com.quadeno.labankey.themestore.customization;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The key background of a custom theme: a StateListDrawable whose states are all drawn inset
 * by the same padding (the gap between keys, from the theme's key size). Set the padding before
 * adding the states.
 */
public class ButtonBgStateListDrawable extends StateListDrawable {
    private int padding;

    public void setPadding(int padding) {
        this.padding = Math.max(0, padding);
    }

    public int getKeyPadding() {
        return padding;
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, padding > 0 && drawable != null ? new InsetDrawable(drawable, padding) : drawable);
    }
}
