/*
 * Holds only a reference back to its owning task thread.
 */
package com.quadeno.inputmethod.labankey;

public class TaskThread$GestureUpdateInfo {
    final TaskThread thread;

    public TaskThread$GestureUpdateInfo(TaskThread thread) {
        this.thread = thread;
    }
}
