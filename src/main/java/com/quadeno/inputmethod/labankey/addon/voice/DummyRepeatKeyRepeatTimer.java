/*
 * Background thread that posts its loop number to the owner's handler every repeatInterval ms once
 * elapsed time exceeds initialDelay, stopping at 30 seconds or when cancelled.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.os.Message;

class DummyRepeatKeyRepeatTimer extends Thread {
  final DeleteKeyOnTouchListener owner;
  volatile boolean cancelled;

  DummyRepeatKeyRepeatTimer(DeleteKeyOnTouchListener listener) {
    super();
    cancelled = false;
    owner = listener;
  }

  public void run() {
    long passedInterval = 0L;
    for (int repeatNo = 1; passedInterval < 30000L && !cancelled; ++repeatNo) {
      // Example: with delay 400 and interval 50, the first message goes out at passedInterval 450,
      // carrying repeatNo 10.
      if (passedInterval > owner.initialDelay) {
        Message message = Message.obtain();
        message.arg1 = repeatNo;
        owner.handler.sendMessage(message);
      }
      passedInterval += owner.repeatInterval;
      try {
        Thread.sleep(owner.repeatInterval);
      } catch (InterruptedException ignore) {
      }
    }
  }
}
