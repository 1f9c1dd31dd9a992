/*
 * Remembers the latest initGesture arguments. When a background init ends, it decides whether to
 * mark the detector finished or to run init again with those arguments.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;

import com.android.inputmethod.keyboard.Keyboard;

class GestureDetector$WaitingInitInvoker {
    private Context context;
    private boolean retryPending;
    final GestureDetector owner;
    private Keyboard keyboard;
    private int mode;

    GestureDetector$WaitingInitInvoker(GestureDetector owner) {
        this.owner = owner;
    }

    /**
     * Called on every initGesture that is not locked, even when initGesture then returns early, so
     * mode always holds the most recent request.
     */
    static void setParams(GestureDetector$WaitingInitInvoker invoker, Context context, Keyboard keyboard, int mode) {
        invoker.context = context;
        invoker.keyboard = keyboard;
        invoker.mode = mode;
    }

    public final void retryInit() {
        Context context = this.context;
        Keyboard keyboard = this.keyboard;
        int mode = this.mode;
        this.owner.initGesture(context, keyboard, mode, true);
    }

    public final void onInitFinished(int mode) {
        int currentMode = this.mode;
        // If the finished mode differs from the latest request, or a retry is pending, a new
        // forced init runs. For example, if init for mode 1 ends after mode 2 was requested, mode
        // 2 is initialised next.
        if (mode == currentMode) {
            if (!this.retryPending) {
                this.owner.initState = GestureDetector$INIT_STATE.FINISH;
                this.owner.showBusyToast(this.context);
                return;
            }
            this.retryPending = false;
        }
        this.owner.initGesture(this.context, this.keyboard, currentMode, true);
    }

    public final void setRetryPending() {
        this.retryPending = true;
    }
}
