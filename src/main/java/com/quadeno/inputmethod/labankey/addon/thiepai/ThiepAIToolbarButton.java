/*
 * Toolbar image button whose look follows its activated state and which ignores alpha changes.
 * refreshState chooses the active or inactive state from isActivated. setColorFilter applies the
 * filter to the icon, and to the overlay only when tinting is on and an overlay exists, then
 * records it in colorFilter.
 */
package com.quadeno.inputmethod.labankey.addon.thiepai;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import com.quadeno.labankey.view.AutoChangeStateImageButton;

public class ThiepAIToolbarButton extends AutoChangeStateImageButton {
    public ThiepAIToolbarButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // NOTE: alpha changes are ignored
    @Override
    public final void setAlpha(final float alpha) {}

    @Override
    protected final void refreshState() {
        if (isActivated()) {
            setActiveState();
        } else {
            setInactiveState();
        }
    }

    @Override
    public final void setColorFilter(final ColorFilter filter) {
        iconDrawable.setColorFilter(filter);
        if (tintOverlay && overlayDrawable != null) {
            overlayDrawable.setColorFilter(filter);
        }
        colorFilter = filter;
    }
}
