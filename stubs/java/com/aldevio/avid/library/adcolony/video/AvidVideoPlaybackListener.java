/* Stand-in, written for the build, for AvidVideoPlaybackListener of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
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
