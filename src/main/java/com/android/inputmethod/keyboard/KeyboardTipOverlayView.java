package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A layer over the keyboard that shows a gesture tip (its content is added as a child) until it
 * is dismissed.
 */
public class KeyboardTipOverlayView extends FrameLayout {
    private KeyboardTipOverlayView$OnTipCallbackListener listener;

    public KeyboardTipOverlayView(final Context context) {
        super(context);
        setClickable(true);
    }

    public void setOnTipCallbackListener(final KeyboardTipOverlayView$OnTipCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tip over the whole of parent.
     */
    public void attachTo(final ViewGroup parent) {
        if (getParent() != null) {
            return;
        }
        parent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Removes the tip and tells the listener once.
     */
    public void dismiss() {
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        final KeyboardTipOverlayView$OnTipCallbackListener l = listener;
        listener = null;
        if (l != null) {
            l.onTipDismissed();
        }
    }

    /**
     * The user acted on the tip (e.g. tried the gesture).
     */
    public void notifyTipAction() {
        if (listener != null) {
            listener.onTipAction();
        }
    }
}
