/*
 * Restarts the animator on any message, but only while the shared running flag is true. Paired
 * with a listener that posts on animation end, this repeats the animation until the flag is
 * cleared.
 */
package com.android.inputmethod.keyboard;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

final class AnimationRestartHandler extends Handler {

    private AtomicBoolean running;
    private ValueAnimator animator;

    AnimationRestartHandler(AtomicBoolean running, ValueAnimator animator) {
        this.running = running;
        this.animator = animator;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (running.get()) {
            animator.start();
        }
    }
}
