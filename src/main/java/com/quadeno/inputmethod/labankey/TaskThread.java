/*
 * Runs a background looper that turns delayed update requests into suggestion-strip refreshes.
 * Requests are message code 1 and are handled by TaskThread$1, which removes the others still
 * queued and then refreshes; postPreviewUpdate sends code 3 to the update listener. The handler
 * exists only once the looper is prepared, and until then scheduling and cancelling do nothing.
 * The alias methods below all schedule or cancel code 1.
 */
package com.quadeno.inputmethod.labankey;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TaskThread extends HandlerThread {
    private Handler handler;
    LatinIME latinIme;
    TaskThread$UpdateSuggestionAndGestureInterface updateListener;
    TaskThread$GestureUpdatePreviewTimer gestureUpdatePreviewTimer;
    private TaskThread$GestureUpdateInfo gestureUpdateInfo = new TaskThread$GestureUpdateInfo(this);

    public TaskThread(String name, LatinIME latinIme) {
        super(name);
        this.latinIme = latinIme;
        this.gestureUpdatePreviewTimer = new TaskThread$GestureUpdatePreviewTimer(this, (byte) 0);
    }

    public TaskThread(LatinIME latinIme) {
        this("TaskThread", latinIme);
    }

    public final void setUpdateListener(TaskThread$UpdateSuggestionAndGestureInterface listener) {
        this.updateListener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler is created here because the looper only becomes available once it is
        // prepared on the new thread.
        this.handler = new Handler(this.getLooper(), new TaskThread$1(this));
    }

    public final void cancelUpdate() {
        if(this.handler != null) {
            this.handler.removeMessages(1);
        }

    }

    public final void scheduleUpdate(int delayTime) {
        if(this.handler != null) {
            // Each call queues a new message rather than replacing one: delays of 50 and 100 queue
            // two, but whichever runs first removes the other.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), (long)delayTime);
        }

    }

    public final void postPreviewUpdate() {
        if(this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(3));
        }

    }

    // Names used by LatinIME and GestureLogic: every request refreshes the suggestions (message 1).

    public final void post(int delayTime) {
        scheduleUpdate(delayTime);
    }

    public final void schedule(int delayTime) {
        scheduleUpdate(delayTime);
    }

    public final void scheduleTask(int delayTime) {
        scheduleUpdate(delayTime);
    }

    /**
     * The task argument is ignored, and every call requests an immediate refresh.
     */
    public final void execute(int task) {
        scheduleUpdate(0);
    }

    public final void clear() {
        cancelUpdate();
    }

    public final void notifyGestureFinished() {
        scheduleUpdate(0);
    }

    public final void setUpdateSuggestionAndGestureInterface(TaskThread$UpdateSuggestionAndGestureInterface listener) {
        setUpdateListener(listener);
    }

    /**
     * Runs the message logic directly on the calling thread, using a fresh callback.
     */
    static void handleTaskMessage(TaskThread thread, Message msg) {
        new TaskThread$1(thread).handleMessage(msg);
    }
}
