/*
 * A button whose image can be resized at runtime. It keeps the unscaled drawable in baseDrawable
 * and always displays a copy scaled from that base by BitmapUtils.scaleDrawable, so successive
 * scale changes never compound. Both setScale and setImageDrawable go through the base, and an XML
 * alphaLock flag makes the view ignore alpha changes.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.quadeno.inputmethod.labankey.utils.BitmapUtils;

/**
 * Simple image button which can change scale to scale when set setScale() in runtime.
 */
public class ScalableImageButton extends ImageButton {

    protected Drawable baseDrawable;
    protected float scale = 1.0f;
    private boolean alphaLocked = false;

    public ScalableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read with a null namespace, so it matches a plain unprefixed XML
        // attribute; when absent, alpha stays unlocked.
        alphaLocked = attrs.getAttributeBooleanValue(null, "alphaLock", false);
        // Reading after super() captures the drawable given in XML as the unscaled base.
        baseDrawable = getDrawable();
    }

    public void setScale(float s) {
        // Each change rescales from baseDrawable, so going 2.0 then 1.0 returns to the base size
        // instead of shrinking an enlarged copy.
        if (scale != s) {
            scale = s;
            super.setImageDrawable(BitmapUtils.scaleDrawable(getContext(), baseDrawable, scale));
        }
    }

    @Override
    public void setAlpha(float s) {
        if (alphaLocked) return;
        super.setAlpha(s);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        getDrawable().setColorFilter(cf);
        super.setColorFilter(cf);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        baseDrawable = drawable;

        // A zero, negative or 1.0 scale shows the drawable as given and resets scale to 1.0.
        if (scale > 0 && scale != 1.0f) {
            drawable = BitmapUtils.scaleDrawable(getContext(), baseDrawable, scale);
            super.setImageDrawable(drawable);
        } else {
            scale = 1.0f;
            super.setImageDrawable(drawable);
        }
    }
}
