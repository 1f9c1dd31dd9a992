/* Stand-in, written for the build, for Counters of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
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
