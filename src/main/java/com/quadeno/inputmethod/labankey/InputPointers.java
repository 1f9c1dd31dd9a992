package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.utils.ResizableIntArray;

/**
 * The points of a touch input (typed word or gesture): parallel arrays of x, y, pointer id and
 * time, all of the same length.
 */
public final class InputPointers {
    private final int defaultCapacity;
    private final ResizableIntArray xCoordinates;
    private final ResizableIntArray yCoordinates;
    private final ResizableIntArray pointerIds;
    private final ResizableIntArray times;

    public InputPointers(final int defaultCapacity) {
        this.defaultCapacity = defaultCapacity;
        xCoordinates = new ResizableIntArray(defaultCapacity);
        yCoordinates = new ResizableIntArray(defaultCapacity);
        pointerIds = new ResizableIntArray(defaultCapacity);
        times = new ResizableIntArray(defaultCapacity);
    }

    /**
     * Puts one point at index; an index past the end grows the arrays to it.
     */
    public void addPointer(final int index, final int x, final int y, final int pointerId, final int time) {
        xCoordinates.add(index, x);
        yCoordinates.add(index, y);
        pointerIds.add(index, pointerId);
        times.add(index, time);
    }

    public void addPointer(final int x, final int y, final int pointerId, final int time) {
        xCoordinates.add(x);
        yCoordinates.add(y);
        pointerIds.add(pointerId);
        times.add(time);
    }

    public void set(final InputPointers ip) {
        xCoordinates.set(ip.xCoordinates);
        yCoordinates.set(ip.yCoordinates);
        pointerIds.set(ip.pointerIds);
        times.set(ip.times);
    }

    public void copy(final InputPointers ip) {
        xCoordinates.copy(ip.xCoordinates);
        yCoordinates.copy(ip.yCoordinates);
        pointerIds.copy(ip.pointerIds);
        times.copy(ip.times);
    }

    /**
     * Appends length points of one stroke, starting at startPos of the given arrays; every
     * appended point gets the same pointer id.
     */
    public void append(final int pointerId, final ResizableIntArray timesArray, final ResizableIntArray xs,
            final ResizableIntArray ys, final int startPos, final int length) {
        if (length == 0) {
            return;
        }
        xCoordinates.append(xs, startPos, length);
        yCoordinates.append(ys, startPos, length);
        pointerIds.fill(pointerId, pointerIds.getLength(), length);
        times.append(timesArray, startPos, length);
    }

    public void reset() {
        final int capacity = defaultCapacity;
        xCoordinates.reset(capacity);
        yCoordinates.reset(capacity);
        pointerIds.reset(capacity);
        times.reset(capacity);
    }

    public int getPointerSize() {
        return xCoordinates.getLength();
    }

    public void setLength(final int length) {
        xCoordinates.setLength(length);
        yCoordinates.setLength(length);
        pointerIds.setLength(length);
        times.setLength(length);
    }

    public int[] getXCoordinates() {
        return xCoordinates.getPrimitiveArray();
    }

    public int[] getYCoordinates() {
        return yCoordinates.getPrimitiveArray();
    }

    public int[] getPointerIds() {
        return pointerIds.getPrimitiveArray();
    }

    public int[] getTimes() {
        return times.getPrimitiveArray();
    }

    @Override
    public String toString() {
        return "size=" + getPointerSize() + " id=" + pointerIds + " time=" + times
                + " x=" + xCoordinates + " y=" + yCoordinates;
    }
}
