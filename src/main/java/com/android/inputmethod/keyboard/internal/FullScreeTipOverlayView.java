/*
 * Full-screen FrameLayout that holds one tip view and passes tip events to registered callback
 * listeners. setTipView swaps in the content, onMeasure sizes the overlay to the display's pixel
 * size, and dismiss detaches it from its parent. Registration and the three notify methods share
 * one listener list. The dismiss and close notifications iterate over a copy of that list, while
 * notifyListeners walks the live list.
 */
package com.android.inputmethod.keyboard.internal;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.quadeno.inputmethod.labankey.LatinIME;

import java.util.ArrayList;
import java.util.Iterator;

public class FullScreeTipOverlayView extends FrameLayout {

    /**
     * Listeners are notified in registration order. A listener registered twice stays in the list
     * twice and is called once per entry.
     */
    private ArrayList<FullScreeTipOverlayView$OnTipCallbackListener> listeners = new ArrayList<>();


    public FullScreeTipOverlayView(LatinIME context) {
        super(context);

    }

    public final void addListener(FullScreeTipOverlayView$OnTipCallbackListener onTipCallbackListener) {
        listeners.add(onTipCallbackListener);
    }

    public final void clearListeners() {
        listeners.clear();
    }

    public final void notifyListeners() {
        // This walks the live list, so a listener must not add or remove listeners from inside
        // onTip.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((FullScreeTipOverlayView$OnTipCallbackListener) it.next()).onTip();
        }
    }

    public final void addTipCallbackListener(FullScreeTipOverlayView$OnTipCallbackListener listener) {
        addListener(listener);
    }

    /**
     * Makes listener the only one.
     */
    public final void setTipCallbackListener(FullScreeTipOverlayView$OnTipCallbackListener listener) {
        // Clearing first means that any listener added earlier, through either add method, stops
        // receiving events.
        listeners.clear();
        listeners.add(listener);
    }

    public final void clearTipCallbackListeners() {
        clearListeners();
    }

    /**
     * Shows content as the tip and returns this overlay.
     */
    public final FullScreeTipOverlayView setTipView(View content) {
        // Removing the earlier children leaves content as the only child. Returning this lets a
        // caller chain the call.
        removeAllViews();
        addView(content);
        return this;
    }

    /**
     * Takes the overlay off the screen.
     */
    public final void dismiss() {
        final ViewParent parent = getParent();
        // Does nothing when the overlay has no parent or its parent is not a ViewGroup.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * Tells the listeners the tip went away.
     */
    public final void onDismissed() {
        // Looping over a copy lets a listener remove itself or others during its callback without
        // disturbing this loop.
        for (FullScreeTipOverlayView$OnTipCallbackListener listener : new ArrayList<>(listeners)) {
            listener.onTipDismissed();
        }
    }

    /**
     * Tells the listeners the tip was closed by its button.
     */
    public final void notifyTipClosed() {
        for (FullScreeTipOverlayView$OnTipCallbackListener listener : new ArrayList<>(listeners)) {
            listener.onTipFinished();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and both sides are measured EXACTLY at the display size.
        // For example, a 1080x2340 display gives a 1080x2340 overlay whatever space the parent
        // offers, and the children are measured within that.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
    }
}
