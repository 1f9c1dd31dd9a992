package com.aldevio.avid.library.adcolony.video;

/**
 * Playback events of a video ad the host reports to its session.
 */
public interface AvidVideoPlaybackListener {
    void recordAdImpressionEvent();

    void recordAdStartedEvent();

    void recordAdPausedEvent();

    void recordAdPlayingEvent();

    void recordAdCompleteEvent();

    void recordAdStoppedEvent();
}
