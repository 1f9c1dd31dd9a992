/*
 * Extends GestureStroke with a second, separate list of preview points. The list holds every major
 * point, plus other points that moved far enough from the last saved one. appendPreviewStroke
 * copies the part of that list not yet copied into the caller's arrays. resetCount changes on
 * every new stroke, so callers can tell when the list has started over.
 */
package com.android.inputmethod.keyboard.internal;

import com.quadeno.inputmethod.labankey.utils.ResizableIntArray;

public final class GestureStrokeWithPreviewPoints extends GestureStroke {
    private int resetCount;
    private final ResizableIntArray previewTimes = new ResizableIntArray(256);
    private final ResizableIntArray previewXs = new ResizableIntArray(256);
    private final ResizableIntArray previewYs = new ResizableIntArray(256);
    private int minSquaredDistance;
    private int previewStartIndex;
    private int lastPreviewX;
    private int lastPreviewY;

    public GestureStrokeWithPreviewPoints(int strokeId, GestureStroke$GestureStrokeParams params) {
        super(strokeId, params);
    }

    @Override
    public final void addPoint(int x, int y, int time, boolean isMajor) {
        super.addPoint(x, y, time, isMajor);

        // Major points are always saved. Other points need a squared distance of at least
        // minSquaredDistance from the last saved preview point.
        boolean shouldSave = isMajor;
        if (!isMajor) {
            int dx = x - lastPreviewX;
            int dy = y - lastPreviewY;
            shouldSave = (dx * dx + dy * dy) >= minSquaredDistance;
        }

        if (shouldSave) {
            previewTimes.add(time);
            previewXs.add(x);
            previewYs.add(y);
            lastPreviewX = x;
            lastPreviewY = y;
        }
    }

    @Override
    protected final void reset() {
        super.reset();
        // Every reset is counted, including the one inside each startStroke. Comparing the value
        // across reads shows whether a new stroke began in between.
        resetCount++;
        previewStartIndex = 0;
        previewTimes.setLength(0);
        previewXs.setLength(0);
        previewYs.setLength(0);
    }

    @Override
    public final void setScale(int threshold) {
        super.setScale(threshold);
        // The threshold is one tenth of the scale, squared so that no square root is needed per
        // point. For example, 100 gives 10 and a limit of 100, so a move of (6, 8) is just enough.
        float thresh = 0.1f * threshold;
        minSquaredDistance = (int) (thresh * thresh);
    }

    public final void appendPreviewStroke(ResizableIntArray times, ResizableIntArray xs, ResizableIntArray ys) {
        int incomingLength = previewTimes.getLength() - previewStartIndex;
        if (incomingLength <= 0) return;

        times.append(previewTimes, previewStartIndex, incomingLength);
        xs.append(previewXs, previewStartIndex, incomingLength);
        ys.append(previewYs, previewStartIndex, incomingLength);

        // Advancing the start index stops any preview point from being copied twice. reset returns
        // the index to 0.
        previewStartIndex = previewTimes.getLength();
    }

    public final int getResetCount() {
        return resetCount;
    }
}
