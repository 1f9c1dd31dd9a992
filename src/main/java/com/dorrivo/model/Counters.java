package com.dorrivo.model;

/**
 * A width and a height in pixels.
 */
public class Counters {
    public final int width;
    public final int height;

    public Counters(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
