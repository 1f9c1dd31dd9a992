/*
 * Once a pass of the repeating arrow sweep ends, schedules message 0 on the handler after 1000 ms,
 * but only while the shared tipShowing flag is still set.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.os.Handler;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

class GestureTips$1$2$1 extends ViewAnimHelper$AnimatorListenerImpl {
    final GestureTips$1$2 owner;
    final Handler handler;

    GestureTips$1$2$1(GestureTips$1$2 owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.owner.tipShowing.get()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
