package com.android.inputmethod.keyboard.internal;

import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.quadeno.inputmethod.labankey.LatinIME;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Overlay that always measures to the full display size and forwards tip events to registered
 * listeners.
 */
public class FullScreeTipOverlayView extends FrameLayout {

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

    /**
     * Calls listeners in the order they were added; a listener added twice is called twice. Adding
     * or clearing listeners from inside onTip throws ConcurrentModificationException.
     */
    public final void notifyListeners() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((FullScreeTipOverlayView$OnTipCallbackListener) it.next()).onTip();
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
        // Ignores the parent's specs and forces an exact size equal to the display, so the overlay
        // covers the whole screen.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
    }
}
