/*
 * Turns finger movement on the navigation panel into repeated key input. Each event resolves a key
 * code from the detector. Entering a new key starts or reuses the repeat timer. The distance from
 * the touch's start point, measured in step units, is pushed to the timer as extra repeats.
 * Lifting or cancelling the touch cancels the timer and clears the view's current key. The timer
 * reads this object's view, listener and interval fields directly.
 */
package com.android.inputmethod.keyboard;

import android.view.MotionEvent;
import android.view.View;

class GspotNavigationView$GspotOnTouchListener
        implements View.OnTouchListener, View.OnLongClickListener {

    final GspotNavigationView view;

    /**
     * These are milliseconds, since the timer passes them to Thread.sleep.
     */
    public final long repeatInterval;
    public final long minRepeatInterval;
    public final long initialDelay;

    private final float horizontalThreshold;
    private final float verticalThreshold;

    GspotNavigationView$GspotOnTouchListener$KeyRepeatTimer repeatTimer;

    KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;

    public GspotNavigationView$GspotOnTouchListener(GspotNavigationView view) {
        this.view = view;
        this.repeatInterval = 20;
        this.minRepeatInterval = 0;
        this.initialDelay = 0;
        // Copied from the view's static step values, so the view must fill those in before
        // constructing this listener.
        this.horizontalThreshold = GspotNavigationView.horizontalStep;
        this.verticalThreshold = GspotNavigationView.verticalStep;
    }
    @Override
    public boolean onTouch(View v, MotionEvent m) {

        if(m.getAction() == MotionEvent.ACTION_UP
                || m.getAction() == MotionEvent.ACTION_CANCEL ){
            stopRepeat();
            view.currentKey = Key.CODE_UNSPECIFIED;
            this.listener.onCustomRequest(47);
            return false;
        }

        // This cast holds only while keyDetector is a GspotDetector, as the view's constructor
        // sets it.
        float sX = ((GspotDetector)view.keyDetector).getStartX();
        float sY = ((GspotDetector)view.keyDetector).getStartY();
        int currentKey = view.keyDetector.detectKeyCode(m.getX(), m.getY());
        if(currentKey != Key.CODE_UNSPECIFIED
                && view.currentKey != currentKey ) {
            view.currentKey = currentKey;
            startRepeat();
            updateRepeatCount(m, sX, sY);
        } else if(currentKey == -22) {
            return true;
        } else if(view.currentKey != -12) {
            updateRepeatCount(m, sX, sY);
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
    /**
     * Reuses the timer only while it is sleeping and not cancelled, and resetState then drops its
     * pending count. Otherwise, including after a cancel, a new thread is started.
     */
    private synchronized void startRepeat() {
        if(repeatTimer != null
                && repeatTimer.getState() == Thread.State.TIMED_WAITING
                && !repeatTimer.cancelled ) {
            repeatTimer.resetState();
        } else {
            repeatTimer = new GspotNavigationView$GspotOnTouchListener$KeyRepeatTimer(this);
            repeatTimer.setPriority(Thread.MAX_PRIORITY);
            repeatTimer.start();
        }
    }

    private void updateRepeatCount(MotionEvent m, float sX, float sY) {
        if(view.keyDetector == null
                || repeatTimer == null )
            return;

        float y = m.getY(), x = m.getX();
        float deltaX = 0, deltaY = 0;
        float multi = 0;
        // Only -17 and -16 use vertical distance, and only -15 and -14 use horizontal distance.
        // Any other key leaves multi at 0, which addRepeats ignores.
        switch(view.currentKey) {
            case -17:
            case -16:
                deltaY = Math.abs(y - sY);
                multi = deltaY / this.verticalThreshold;
                break;
            case -15:
            case -14:
                deltaX = Math.abs(x - sX);
                multi = deltaX / this.horizontalThreshold;
                break;
        }

        // The 0.06 bias lets a near-full step count. With a threshold of 28, a 27-pixel delta
        // gives 0.964 + 0.06 = 1.024, so 1 repeat, while 26 gives 0.989, so 0. This runs on every
        // move event, so the same distance is added again each time.
        repeatTimer.addRepeats((int)( multi + 0.06F ));
    }

    private synchronized void stopRepeat() {
        if(repeatTimer != null) {
            repeatTimer.cancel();
        }
    }

    public final void setKeyboardActionListener(KeyboardActionListener listener) { this.listener = listener;}
}
