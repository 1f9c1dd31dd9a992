/*
 * Stages of ad video playback, passed to ZAdsListener.onAdsVideoStage.
 */
package com.dorrivo.ads;

public enum ZAdsVideoStage {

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

    ERROR,
}
