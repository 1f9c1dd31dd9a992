/*
 * An ImageButton with a fixed background and elevation that, as an Observer, passes change
 * notifications from a KeyboardSelectionInvoker to a settable UpdateStrategy, which receives this
 * button and restyles it. The touch-enabled flag is only stored here and is read by
 * KeyboardSelectionOnTouchListener. The final overrides of drawing, layout, measuring and touch
 * only call the superclass.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import java.util.Observable;
import java.util.Observer;

public class SelectionIconButton extends ImageButton implements Observer {
    /**
     * Starts true; nothing in this class reads it, so onTouchEvent still handles touches while it
     * is false.
     */
    private boolean touchEnabled = true;
    private UpdateStrategy updateStrategy;

    public SelectionIconButton(Context context) {
        super(context);
        setBackgroundResource(R.drawable.selection_iconbutton_background);
        // Elevation is given in pixels; ViewCompat leaves it unapplied on platform versions
        // without elevation support.
        ViewCompat.setElevation(this, 2);
    }

    public final boolean isTouchEnabled() {
        return touchEnabled;
    }

    public final void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public final void setUpdateStrategy(UpdateStrategy update) {
        this.updateStrategy = update;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public final void update(Observable observable, Object data) {
        // Notifications from any other Observable, and every notification while no strategy is
        // set, are ignored; the data argument is never used.
        if (observable instanceof KeyboardSelectionInvoker) {
            if (updateStrategy != null) {
                updateStrategy.updateSelection(this, (KeyboardSelectionInvoker) observable);
            }
        }
    }
}
