/*
 * Handles touches on the emoji palette's delete key. A press highlights the key and sends one
 * delete, then, unless key repeat is disabled, starts a timer thread whose ticks reach a
 * main-thread handler and send further deletes. Release or cancel restores the background and
 * stops the timer. The timer thread reads repeatInterval and initialDelay from this object and
 * posts to repeatHandler, so these must be set before startRepeat runs.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;

class EmojiPalettesView$DeleteKeyOnTouchListener implements View.OnTouchListener {
    private EmojiPalettesView$DeleteKeyOnTouchListener$DummyRepeatKeyRepeatTimer repeatTimer;
    private final Drawable pressedDrawable;
    Drawable backgroundDrawable;
    final long repeatInterval;
    final long initialDelay;
    private KeyboardActionListener keyboardListener = KeyboardActionListener.EMPTY_LISTENER;
    /**
     * Runs on the main looper. A tick that arrives after stopRepeat has nulled repeatTimer is
     * ignored, so no delete follows a release.
     */
    Handler repeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (repeatTimer != null) {
                sendDeleteKey(msg.arg1);
            }
        }
    };

    public EmojiPalettesView$DeleteKeyOnTouchListener(Context context) {
        Resources res = context.getResources();
        pressedDrawable = new ColorDrawable(res.getColor(R.color.btn_pressed));
        initialDelay = res.getInteger(R.integer.config_key_repeat_initial_delay);
        repeatInterval = res.getInteger(R.integer.config_key_repeat_interval);
    }

    private synchronized void startRepeat() {
        // Only one timer thread is kept: an older one is flagged cancelled before it is replaced.
        if (repeatTimer != null) {
            stopRepeat();
        }
        repeatTimer = new EmojiPalettesView$DeleteKeyOnTouchListener$DummyRepeatKeyRepeatTimer(this);
        repeatTimer.start();
    }

    /**
     * Cancel sets a flag and drops queued ticks. The thread checks the flag after its current sleep.
     */
    synchronized void stopRepeat() {
        if (repeatTimer != null) {
            repeatTimer.cancelled = true;
            repeatTimer = null;
        }
        repeatHandler.removeCallbacksAndMessages(null);
    }

    public void sendDeleteKey(int repeatEventCount) {
        // Touch-down passes 0, which fires onPressKey. With a non-negative initial delay, timer
        // ticks carry counts of 2 or more, so repeats send only input and release.
        if (repeatEventCount <= 1) {
            keyboardListener.onPressKey(-4);
        }
        keyboardListener.onCodeInput(-4, -1, -1);
        keyboardListener.onReleaseKey(-4, false /* withSliding */);
    }

    public void setKeyboardListener(KeyboardActionListener listener) {
        keyboardListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            view.setBackgroundDrawable(pressedDrawable);
            sendDeleteKey(0);
            if (!keyboardListener.isKeyRepeatDisabled()) {
                startRepeat();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            view.setBackgroundDrawable(backgroundDrawable);
            stopRepeat();
            return true;
        // Moves and other actions are left unconsumed.
        default:
            return false;
        }
    }
}
