package com.dorrivo.media.lanmelix;

/**
 * Audio ad tracking events.
 */
public enum LanmelixEvent {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, pause, resume, close
}
