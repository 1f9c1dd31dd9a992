package com.quadeno.inputmethod.labankey.utils;

import java.util.Arrays;

/**
 * A growable array of ints; its capacity at least doubles when an add or append runs out of room.
 */
public final class ResizableIntArray {
    private int[] array;
    private int length;

    public ResizableIntArray(final int capacity) {
        reset(capacity);
    }

    public int get(final int index) {
        if (index < length) {
            return array[index];
        }
        throw new ArrayIndexOutOfBoundsException("length=" + length + "; index=" + index);
    }

    public void add(final int index, final int val) {
        if (index < length) {
            array[index] = val;
        } else {
            length = index;
            add(val);
        }
    }

    public void add(final int val) {
        final int newLength = length + 1;
        ensureCapacity(newLength);
        array[length] = val;
        length = newLength;
    }

    private int calculateCapacity(final int minimumCapacity) {
        final int currentCapacity = array.length;
        if (currentCapacity < minimumCapacity) {
            final int nextCapacity = currentCapacity * 2;
            return minimumCapacity > nextCapacity ? minimumCapacity : nextCapacity;
        }
        return 0;
    }

    private void ensureCapacity(final int minimumCapacity) {
        final int newCapacity = calculateCapacity(minimumCapacity);
        if (newCapacity > 0) {
            array = Arrays.copyOf(array, newCapacity);
        }
    }

    public int getLength() {
        return length;
    }

    public void setLength(final int newLength) {
        ensureCapacity(newLength);
        length = newLength;
    }

    public void reset(final int capacity) {
        array = new int[capacity];
        length = 0;
    }

    public int[] getPrimitiveArray() {
        return array;
    }

    public void set(final ResizableIntArray ip) {
        array = ip.array;
        length = ip.length;
    }

    public void copy(final ResizableIntArray ip) {
        final int newCapacity = calculateCapacity(ip.length);
        if (newCapacity > 0) {
            array = new int[newCapacity];
        }
        System.arraycopy(ip.array, 0, array, 0, ip.length);
        length = ip.length;
    }

    /**
     * Appends len values of src starting at startPos.
     */
    public void append(final ResizableIntArray src, final int startPos, final int len) {
        if (len == 0) {
            return;
        }
        final int currentLength = length;
        final int newLength = currentLength + len;
        ensureCapacity(newLength);
        System.arraycopy(src.array, startPos, array, currentLength, len);
        length = newLength;
    }

    public void fill(final int value, final int startPos, final int len) {
        if (startPos < 0 || len < 0) {
            throw new IllegalArgumentException("startPos=" + startPos + "; length=" + len);
        }
        final int endPos = startPos + len;
        ensureCapacity(endPos);
        Arrays.fill(array, startPos, endPos, value);
        if (length < endPos) {
            length = endPos;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i != 0) sb.append(',');
            sb.append(array[i]);
        }
        return "[" + sb + "]";
    }
}
