/*
 * When an animation ends and the shared running flag is still true, sends empty message 0 to the
 * handler after one second. Once the flag is cleared, animation ends post nothing more.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;
import android.os.Handler;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

final class AnimationEndListener extends ViewAnimHelper$AnimatorListenerImpl {
    private AtomicBoolean running;
    private Handler handler;

    AnimationEndListener(AtomicBoolean running, Handler handler) {
        this.running = running;
        this.handler = handler;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (running.get()) {
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
