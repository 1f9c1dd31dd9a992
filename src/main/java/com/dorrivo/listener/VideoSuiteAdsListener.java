package com.dorrivo.listener;

import com.dorrivo.model.VideoSuiteAds;

/**
 * Tells a video suite which ads the schedule picked around its video.
 */
public interface VideoSuiteAdsListener {
    void onEmptyAdsToShow();

    void onVideoSuiteAdsShow(VideoSuiteAds ads);
}
