/* Stand-in, written for the build, for VastEvent of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.media.video.vast.model;

/**
 * VAST tracking events, named as in the VAST document.
 */
public enum VastEvent {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, pause, resume, close, skip
}
