/*
 * Stages that an audio ad reports to its listener, including SKIPPED.
 */
package com.dorrivo.ads;

public enum ZAdsAudioStage {
    CLICK_TO_PLAY,
    AUTO_PLAY,
    OPENED,
    STARTED,
    CLICKED,
    PAUSED,
    RESUMED,
    SKIPPED,
    COMPLETED,
    CLOSED,
    ERROR;
}
