/*
 * Turns touches on a selection button into repeated invocations of a KeyboardInvokerStrategy: one
 * call on press, then repeats after a short delay until release or cancel. Buttons whose
 * touch-enabled flag is off get no calls and any pending repeat is cancelled. One handler and one
 * repeating runnable per listener carry the repeat state between events.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionIconButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionImageButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.processstrategies.KeyboardInvokerStrategy;

public class KeyboardSelectionOnTouchListener implements View.OnTouchListener {
    /**
     * Created with the Looper of the constructing thread, so repeats run on that thread.
     */
    Handler handler = new Handler();
    KeyboardInvokerStrategy strategy;
    KeyboardSelectionInvoker invoker;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            strategy.invoke(invoker);
        }
    };
    /**
     * One instance per listener, so removeCallbacks before each post keeps at most one repeat
     * chain pending.
     */
    private OnRepeatRunnable repeatRunnable = new OnRepeatRunnable();

    public KeyboardSelectionOnTouchListener(KeyboardSelectionInvoker invoker, KeyboardInvokerStrategy strategy) {
        this.strategy = strategy;
        this.invoker = invoker;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view instanceof SelectionImageButton && !((SelectionImageButton) view).isTouchEnabled()) {
            handler.removeCallbacks(repeatRunnable);
            return false;
        } else if (view instanceof SelectionTextButton && !((SelectionTextButton) view).isTouchEnabled()) {
            handler.removeCallbacks(repeatRunnable);
            return false;
        } else if (view instanceof SelectionIconButton && !((SelectionIconButton) view).isTouchEnabled()) {
            handler.removeCallbacks(repeatRunnable);
            return false;
        } else {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    repeatRunnable.view = view;
                    handler.removeCallbacks(repeatRunnable);
                    // Holding for 400 ms gives calls at 0, 150, 250 and 350 ms: one immediate,
                    // then every 100 ms after the first 150 ms.
                    handler.postDelayed(repeatRunnable, 150);
                    view.setPressed(true);
                    // The first step happens on press, not on release.
                    clickListener.onClick(view);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    handler.removeCallbacks(repeatRunnable);
                    view.setPressed(false);
                    return true;
                }
            }
            // Moves and other actions are not consumed, and a pending repeat keeps running until
            // UP or CANCEL.
            return false;
        }
    }

    class OnRepeatRunnable implements Runnable {
        private View view;

        @Override
        public final void run() {
            if (view != null) {
                // Reposts itself before invoking, so the next call is scheduled 100 ms after this
                // one starts.
                handler.postDelayed(this, 100);
                clickListener.onClick(view);
            }
        }
    }
}
