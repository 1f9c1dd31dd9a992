/*
 * Slides a key's drawing offset out and back on a worker thread. progress starts at totalDistance
 * and drops by stepSize per frame until it is within thresholdDistance. It then waits while a
 * repeat is pending and climbs back to totalDistance, where finish clears the offset. For example,
 * with distance 100, threshold 20 and step 5, the offsets are -5, -10, -15, -20, then back through
 * -15 to 0.
 */
package com.android.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

class MainKeyboardView$IconDeleteDrawingTrigger implements Runnable {
    final MainKeyboardView keyboardView;
    private int totalDistance;
    private int direction;
    /**
     * Written by finish and read by DrawingHandler to decide whether a new trigger may start.
     */
    volatile boolean finished;
    private Key key;
    private int iconWidth;
    private int progress;
    private int stepSize;
    private int frameDelay;
    private int thresholdDistance;

    public MainKeyboardView$IconDeleteDrawingTrigger(MainKeyboardView view, Key key, Drawable icon, int totalDistance) {
        this.keyboardView = view;
        this.totalDistance = totalDistance;
        this.direction = -1;
        this.finished = false;
        this.key = key;

        if (icon != null) {
            // The icon width is capped at the key width and sets the turning distance.
            this.iconWidth = Math.min(icon.getIntrinsicWidth(), key.getWidth());
        } else {
            this.iconWidth = key.getWidth();
        }

        this.progress = totalDistance;
        this.stepSize = view.deleteStepSize;
        this.frameDelay = view.deleteFrameDelay;

        this.thresholdDistance = (int) (iconWidth * view.deleteDistanceRatio);
    }

    /**
     * Clearing the draw offset puts the key back in place.
     */
    public final void finish() {
        this.finished = true;
        this.progress = 0;
        if (this.key != null) this.key.setDrawOffset(0);
    }

    /**
     * True once progress is back within the icon-based distance of the end; DrawingHandler then
     * resets the direction on the next press.
     */
    public final boolean isComplete() {
        return progress >= totalDistance - iconWidth * keyboardView.deleteDistanceRatio || progress >= totalDistance;
    }

    /**
     * The next frame moves down again, so a repeated press slides the key out again.
     */
    public final void reset() {
        direction = -1;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                if (key == null) {
                    finish();
                    keyboardView.postInvalidate();
                    return;
                }
                // At or below the turning point, the loop goes round again immediately without
                // sleeping while the repeat is pending, then switches upward.
                if (progress <= totalDistance - thresholdDistance) {
                    // wait while the key repeat is pending
                    if (keyboardView.mKeyTimerHandler.isLongPressPending()) {
                        continue;
                    }
                    direction = 1;
                }
                progress += stepSize * direction;
                // The offset is applied only within the turning distance.
                if (key != null && progress >= totalDistance - thresholdDistance) {
                    key.setDrawOffset(progress - totalDistance);
                }
                // Posts a redraw because this runs off the view's thread.
                keyboardView.postKeyInvalidate(key);
                if (progress < totalDistance) {
                    Thread.sleep(frameDelay);
                } else {
                    finish();
                    return;
                }
            }
        } catch (Exception ignored) {}
    }
}
