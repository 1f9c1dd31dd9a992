/*
 * Records one touch stroke of a gesture as parallel time, x and y arrays, and drops points closer
 * than a minimum distance. As points arrive, it notes where the movement first became fast enough
 * (the start point) and, for current events, where it slowed down (the preview index).
 * isRecognizable compares the time and distance since that start against thresholds that decay
 * during a quick start. appendAll and appendPreview hand stored points to InputPointers without
 * sending any point twice. setScale must run before points are added, because every distance and
 * speed threshold comes from it.
 */
package com.android.inputmethod.keyboard.internal;

import com.quadeno.inputmethod.labankey.InputPointers;
import com.quadeno.inputmethod.labankey.utils.ResizableIntArray;

public class GestureStroke {
    private final int strokeId;
    private final GestureStroke$GestureStrokeParams params;
    private final ResizableIntArray times = new ResizableIntArray(128);
    private final ResizableIntArray xs = new ResizableIntArray(128);
    private final ResizableIntArray ys = new ResizableIntArray(128);
    /**
     * These thresholds are in pixels, or in pixels per second for the two speeds. All are set by
     * setScale and are 0 until it runs.
     */
    private int minSpeed;
    private int maxDistanceStart;
    private int minDistanceStart;
    private int minPointDistance;
    /**
     * Position and time of the last event passed with isCurrent true, whether or not that point
     * was stored.
     */
    private int lastX;
    private int lastY;
    private long lastTime;
    private int minSpeedScaled;
    /**
     * A value of 0 means no start point has been found yet. Otherwise it holds a timestamp
     * relative to the gesture start.
     */
    private int startTime;
    private int startX;
    private int startY;
    private boolean isQuickStart;
    /**
     * Number of stored points already handed to InputPointers.
     */
    private int appendedCount;
    /**
     * Stored length at the last slow current event. appendPreview hands over points up to this
     * index.
     */
    private int previewIndex;

    public GestureStroke(int strokeId, GestureStroke$GestureStrokeParams params) {
        this.strokeId = strokeId;
        this.params = params;
    }

    private static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // The result is truncated to int. For example, (0,0) to (3,4) gives 5, and (0,0) to (1,1)
        // gives 1.
        return (int)Math.sqrt((double)(dx * dx + dy * dy));
    }

    public void addPoint(int x, int y, int timestamp, boolean isCurrent) {
        int length = this.times.getLength();
        // The first point is always kept, whatever the thresholds.
        if (length <= 0) {
            this.times.add(timestamp);
            this.xs.add(x);
            this.ys.add(y);
            this.lastTime = (long)timestamp;
            this.lastX = x;
            this.lastY = y;
        } else {
            int lastIndex = length - 1;
            int lastX = this.xs.get(lastIndex);
            int lastY = this.ys.get(lastIndex);
            // Distance and time are measured from the last stored point, not the last received
            // one, so dropped points do not move the baseline.
            int dist = distance(lastX, lastY, x, y);
            int dt = timestamp - this.times.get(lastIndex);
            if (dt > 0) {
                int speedCheck = distance(lastX, lastY, x, y) * 1000;
                boolean hasStarted = this.startTime > 0;
                // This speed test avoids division: distance*1000 > minSpeed*dt means faster than
                // minSpeed pixels per second. For example, with minSpeed 150 and 10 px in 50 ms,
                // 10000 > 7500, so this point becomes the start. Only the first qualifying point
                // counts, and dt must be positive.
                if (!hasStarted && speedCheck > this.minSpeed * dt) {
                    this.startTime = timestamp;
                    this.startX = x;
                    this.startY = y;
                }
            }

            // A point is kept only if it is strictly farther than minPointDistance from the last
            // kept point.
            if (dist > this.minPointDistance) {
                this.times.add(timestamp);
                this.xs.add(x);
                this.ys.add(y);
            }
        }

        if (isCurrent) {
            int dt = (int)(timestamp - this.lastTime);
            // When the current event moved slower than minSpeedScaled pixels per second since the
            // previous current event, every point stored so far becomes ready for preview.
            if (dt > 0 && distance(this.lastX, this.lastY, x, y) * 1000 < this.minSpeedScaled * dt) {
                this.previewIndex = this.times.getLength();
            }

            this.lastTime = (long)timestamp;
            this.lastX = x;
            this.lastY = y;
        }

    }

    public final void appendAll(InputPointers inputPointers) {
        int size = this.times.getLength();
        // appendedCount ensures each stored point is sent at most once, whichever append method
        // runs.
        int newPoints = size - this.appendedCount;
        if (newPoints > 0) {
            inputPointers.append(this.strokeId, this.times, this.xs, this.ys, this.appendedCount, newPoints);
            this.appendedCount = size;
        }

    }

    public final void appendPreview(InputPointers inputPointers) {
        // Nothing is sent when earlier appends have already passed previewIndex.
        int newPoints = this.previewIndex - this.appendedCount;
        if (newPoints > 0) {
            inputPointers.append(this.strokeId, this.times, this.xs, this.ys, this.appendedCount, newPoints);
            this.appendedCount = this.previewIndex;
        }

    }

    public final boolean isTimedOut(long currentTime, long eventTime) {
        // The comparison is strict. For example, with minTimeGap 100 and eventTime 1000, a current
        // time of 1101 times out and 1100 does not.
        return currentTime > eventTime + (long)this.params.minTimeGap;
    }

    /** Hands over the points not handed over yet. */
    public final void appendNewPoints(InputPointers inputPointers) {
        appendAll(inputPointers);
    }

    /** A new recognition is due when the last one is older than the minimum time gap. */
    public final boolean isRecognitionDue(long eventTime, long lastRecognitionTime) {
        return isTimedOut(eventTime, lastRecognitionTime);
    }

    /** The stroke so far is fast and long enough to be the start of a gesture. */
    public final boolean isStartOfGesture() {
        return isRecognizable();
    }

    public final boolean isRecognizable() {
        // Without a start point the stroke cannot be recognised yet.
        if (this.startTime <= 0) {
            return false;
        } else {
            int size = this.times.getLength();
            if (size <= 0) {
                return false;
            }

            int lastIndex = size - 1;
            int deltaTime = this.times.get(lastIndex) - this.startTime;
            if (deltaTime >= 0) {
                int distance = distance(this.xs.get(lastIndex), this.ys.get(lastIndex), this.startX, this.startY);
                int decayDuration = this.params.decayDuration;
                // Thresholds decay linearly from their start values during a quick start.
                int minDistance;
                if (this.isQuickStart) {
                    if (deltaTime < decayDuration) {
                        // Example with scale 100 and default params (maxDistanceStart 600,
                        // minDistanceStart 35, decayDuration 450): at deltaTime 225 this gives 600
                        // - 565*225/450 = 318 pixels. At 450 or later it gives 35.
                        minDistance = this.maxDistanceStart
                                - (this.maxDistanceStart - this.minDistanceStart) * deltaTime / decayDuration;
                    } else {
                        minDistance = this.minDistanceStart;
                    }
                } else {
                    minDistance = this.minDistanceStart;
                }

                int minTime;
                if (this.isQuickStart) {
                    if (deltaTime < decayDuration) {
                        // With defaults at deltaTime 225 this gives 300 - 280*225/450 = 160, so
                        // 160 time units must pass since the start. Without a quick start only 20
                        // are needed.
                        minTime = this.params.startDistance
                                - (this.params.startDistance - this.params.endDistance) * deltaTime / decayDuration;
                    } else {
                        minTime = this.params.endDistance;
                    }
                } else {
                    minTime = this.params.endDistance;
                }

                // Both the time and the distance from the start point must reach their thresholds.
                return deltaTime >= minTime && distance >= minDistance;
            }

            return false;
        }
    }

    public final void startStroke(int x, int y, long eventTime, long gestureStartTime, long lastStrokeTime) {
        this.reset();
        // A stroke that begins within quickStartTimeout of the previous one uses the decaying
        // thresholds, which start out stricter.
        if (eventTime - lastStrokeTime < (long)this.params.quickStartTimeout) {
            this.isQuickStart = true;
        }

        // Timestamps are stored relative to the gesture start and narrowed to int.
        this.addPoint(x, y, (int)(eventTime - gestureStartTime), true);
    }

    /**
     * The scale-derived thresholds survive a reset, so setScale need not be called again for each
     * stroke.
     */
    protected void reset() {
        this.previewIndex = 0;
        this.appendedCount = 0;
        this.times.setLength(0);
        this.xs.setLength(0);
        this.ys.setLength(0);
        this.lastTime = 0L;
        this.startTime = 0;
        this.isQuickStart = false;
    }

    public void setScale(int scale) {
        // Each threshold is the scale times a params ratio, truncated. For example, scale 100 with
        // defaults gives minSpeed 150, maxDistanceStart 600, minDistanceStart 35, minPointDistance
        // 16 and minSpeedScaled 550.
        this.minSpeed = (int) ((float)scale * this.params.minSpeedRatio);
        this.maxDistanceStart = (int) ((float)scale * this.params.initialSpeed);
        this.minDistanceStart = (int) ((float)scale * this.params.initialDistance);
        this.minPointDistance = (int) ((float)scale * this.params.minDistanceRatio);
        this.minSpeedScaled = (int) ((float)scale * this.params.speedRatio);
    }
}
