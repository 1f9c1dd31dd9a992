/* Stand-in, written for the build, for LanmelixEvent of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.media.lanmelix;

/**
 * Audio ad tracking events.
 */
public enum LanmelixEvent {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, pause, resume, close
}
