/*
 * Holds a reference to its task thread; the message handler reaches the update listener through
 * it.
 */
package com.quadeno.inputmethod.labankey;

class TaskThread$GestureUpdatePreviewTimer {
    final TaskThread thread;

    private TaskThread$GestureUpdatePreviewTimer(TaskThread thread) {
        this.thread = thread;
    }

    TaskThread$GestureUpdatePreviewTimer(TaskThread thread, byte marker) {
        this(thread);
    }
}
