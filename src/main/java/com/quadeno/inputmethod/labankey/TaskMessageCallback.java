/*
 * Sends every message from the Handler to TaskThread.handleTaskMessage, together with the thread
 * this callback was built for.
 */
package com.quadeno.inputmethod.labankey;

import android.os.Handler;
import android.os.Message;

public final class TaskMessageCallback implements Handler.Callback {
    public final TaskThread taskThread;

    public TaskMessageCallback(final TaskThread taskThread) {
        this.taskThread = taskThread;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        TaskThread.handleTaskMessage(this.taskThread, message);
        // Returning false means the Handler's own handleMessage runs after this callback.
        return false;
    }
}
