package com.quadeno.labankey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Toolbar icon button with two faces: the stock icon (iconDrawable, tinted with colorFilter) and
 * a custom one that a subclass loads (a note image, a notice image). refreshState decides which
 * face shows; it runs when the subclass's state changes. The stock icon can be scaled
 * (setIconScale) and an overlay drawable can sit over it.
 */
public abstract class AutoChangeStateImageButton extends ScalableImageButton {
    /** The stock icon. */
    protected Drawable iconDrawable;
    /** The drawable the current state shows; the stock icon unless a subclass replaces it. */
    protected Drawable stateDrawable;
    protected Drawable overlayDrawable;
    protected boolean overlayShown;
    protected ColorFilter colorFilter;
    /** Set by a subclass once its custom face is on. */
    protected boolean customIconLoaded;
    protected float iconScale = 1.0f;

    public AutoChangeStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            iconDrawable = drawable.mutate();
            stateDrawable = iconDrawable;
        }
    }

    /** Picks the face for the current state. */
    protected abstract void refreshState();

    /** Shows the stock icon (or the state drawable), tinted. */
    protected void showIcon() {
        customIconLoaded = false;
        Drawable drawable = stateDrawable != null ? stateDrawable : iconDrawable;
        if (drawable != null) {
            if (colorFilter != null && drawable == iconDrawable) {
                drawable.setColorFilter(colorFilter);
            }
            setImageDrawable(drawable);
        }
        setScaleType(ScaleType.CENTER);
        applyIconScale();
    }

    /** Whether the overlay takes the icon's tint too. */
    protected boolean tintOverlay;

    /** The active look: the custom face. */
    protected void setActiveState() {
        showCustomIcon();
    }

    /** The normal look: the tinted stock icon. */
    protected void setInactiveState() {
        showIcon();
    }

    /** Shows the subclass's custom face; the base has none and keeps the stock icon. */
    protected void showCustomIcon() {
        customIconLoaded = true;
    }

    /** Scales the stock icon, 1 being its own size; used by the toolbar's resize animation. */
    public void setIconScale(float scale) {
        iconScale = scale;
        applyIconScale();
    }

    private void applyIconScale() {
        if (!customIconLoaded) {
            setScaleX(iconScale);
            setScaleY(iconScale);
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        if (!customIconLoaded) {
            super.setColorFilter(cf);
        }
    }

    /** Shows or hides the overlay drawn over the icon. */
    public void setOverlayShown(boolean shown) {
        overlayShown = shown;
        if (overlayDrawable != null) {
            overlayDrawable.setColorFilter(tintOverlay ? colorFilter : null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayShown && overlayDrawable != null) {
            overlayDrawable.setBounds(0, 0, getWidth(), getHeight());
            overlayDrawable.draw(canvas);
        }
    }
}
