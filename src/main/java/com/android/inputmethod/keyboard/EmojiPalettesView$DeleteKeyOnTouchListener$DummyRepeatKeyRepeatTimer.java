/*
 * Runs on its own thread as the delete key's repeat clock. Once summed intervals pass the
 * listener's initial delay, it posts a numbered tick to the listener's handler every interval,
 * until cancelled or 30000 is reached.
 */
package com.android.inputmethod.keyboard;

import android.os.Message;

class EmojiPalettesView$DeleteKeyOnTouchListener$DummyRepeatKeyRepeatTimer extends Thread {
    public volatile boolean cancelled = false;
    final EmojiPalettesView$DeleteKeyOnTouchListener listener;
    EmojiPalettesView$DeleteKeyOnTouchListener$DummyRepeatKeyRepeatTimer(EmojiPalettesView$DeleteKeyOnTouchListener deleteKeyListener) {
        super();
        this.listener = deleteKeyListener;
    }

    @Override
    public void run() {
        int counter = 1;
        int waitingTime = 0;
        while (waitingTime < 30000 && !this.cancelled) {
            // waitingTime is a sum of intervals, not measured time. With delay 400 and interval
            // 50, ticks 1 to 9 are silent and the first message carries arg1 10.
            if (((long) waitingTime) > this.listener.initialDelay) {
                Message message = Message.obtain();
                message.arg1 = counter;
                this.listener.repeatHandler.sendMessage(message);
            }
            waitingTime = (int) (((long) waitingTime) + this.listener.repeatInterval);
            counter++;
            try {
                Thread.sleep(this.listener.repeatInterval);
            } catch (InterruptedException ex) {
            }
        }
    }
}
