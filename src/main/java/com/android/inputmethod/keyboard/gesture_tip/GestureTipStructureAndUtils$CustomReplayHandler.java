/*
 * A Handler that starts its stored animator on every message, whatever the message holds, so a
 * delayed empty message replays the animation once.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;

class GestureTipStructureAndUtils$CustomReplayHandler extends Handler {
    private Animator animator;

    public GestureTipStructureAndUtils$CustomReplayHandler(AnimatorSet animatorSet) {
        this.animator = animatorSet;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        this.animator.start();
    }
}
