/*
 * Turns a held touch on the delete view into repeated delete input sent to the keyboard's action
 * listener. Touch-down sends one press through onRepeat(0) and, unless key repeat is disabled,
 * starts a timer thread whose messages reach onRepeat on the main thread. Touch-up or cancel flags
 * that timer to stop.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;

class DeleteKeyOnTouchListener implements View.OnTouchListener {
  final KeyboardVoice voice;
  /**
   * Delay before repeats begin and the gap between repeats, in milliseconds, both read from
   * integer resources; the timer thread reads them on every loop.
   */
  final long initialDelay;
  final long repeatInterval;
  private KeyboardActionListener actionListener;
  private DummyRepeatKeyRepeatTimer repeatTimer;
  Handler handler;
  private Context context;

  DeleteKeyOnTouchListener(KeyboardVoice voice, Context context) {
    this.voice = voice;

    // Bound to the main looper so onRepeat, posted from the timer thread, runs on the UI thread
    // like the touch handling.
    handler = new Handler(Looper.getMainLooper()) {
      public void handleMessage(Message message) {
        DeleteKeyOnTouchListener.this.onRepeat(message.arg1);
      }
    };

    actionListener = KeyboardActionListener.EMPTY_LISTENER;
    Resources res = context.getResources();
    this.context = context;
    initialDelay = res.getInteger(R.integer.config_delete_key_initial_delay_milli_sec);
    repeatInterval = res.getInteger(R.integer.config_delete_key_repeat_interval_milli_sec);
  }

  private synchronized void startRepeat() {
    if (repeatTimer != null) {
      stopRepeat();
    }
    repeatTimer = new DummyRepeatKeyRepeatTimer(this);
    repeatTimer.start();
  }

  private synchronized void stopRepeat() {
    if (repeatTimer != null) {
      repeatTimer.cancelled = true;
      repeatTimer = null;
    }
  }

  final void onRepeat(int repeatNo) {
    if (voice.hasResult) {
      voice.hasResult = false;
      FirebaseAnalytics.logEvent(context, "ASR", "ASR_DELETE_RESULT");
    }
    // Only a call with repeatNo 0 or 1 presses the key. With a non-negative initial delay, timer
    // messages carry repeatNo 2 or higher, so a held key gets one press and many code inputs.
    if (repeatNo <= 1) {
      actionListener.onPressKey(-4);
    }
    actionListener.onCodeInput(-4, -1, -1);
    actionListener.onReleaseKey(-4, false);
  }

  final void setActionListener(KeyboardActionListener listener) {
    this.actionListener = listener;
  }

  public boolean onTouch(View v, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        v.setPressed(true);
        onRepeat(0);

        if (actionListener.isKeyRepeatDisabled()) {
          return true;
        }

        startRepeat();
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        v.setPressed(false);
        stopRepeat();
        return true;
      default:
        return false;
    }
  }
}
