/*
 * Handles the task thread's looper messages: code 1 refreshes the suggestion strip, code 3 calls
 * the update listener, and other codes do nothing.
 */
package com.quadeno.inputmethod.labankey;

import android.os.Handler;
import android.os.Message;

class TaskThread$1 implements Handler.Callback {
    final TaskThread thread;

    TaskThread$1(TaskThread thread) {
        this.thread = thread;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch(msg.what) {
            case 1:
                // Any refresh requests still queued are removed first, so a burst of scheduled
                // updates collapses into this one.
                thread.cancelUpdate();
                if(thread.latinIme != null) {
                    thread.latinIme.updateSuggestionStrip();
                }
                break;
            case 3:
                // This path requires setUpdateListener to have been called.
                thread.gestureUpdatePreviewTimer.thread.updateListener.updateSuggestionAndGesture();
        }

        return false;
    }
}
