/*
 * Touch listener that, by type, notifies either a NoteView (type 0) or a SlidingTabLayout (any
 * other type) of a touch. Both branches return false, so the touch is never consumed and the
 * touched view still handles it as usual.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;

public final class NoteTouchListener implements View.OnTouchListener {
    public final int type;
    public final FrameLayout target;

    /**
     * Argument order is view, then type; the view's class must match the branch that type selects.
     */
    public NoteTouchListener(final FrameLayout frameLayout, final int type) {
        this.type = type;
        this.target = frameLayout;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (type) {
            case 0:
                NoteView.onContentTouched((NoteView) target);
                return false;

            default:
                SlidingTabLayout.onStripTouch((SlidingTabLayout) target, event);
                return false;
        }
    }
}
