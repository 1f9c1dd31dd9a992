package com.dorrivo.media.video.vast.model;

/**
 * VAST tracking events, named as in the VAST document.
 */
public enum VastEvent {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, pause, resume, close, skip
}
