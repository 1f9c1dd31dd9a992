/* Stand-in, written for the build, for VideoSuiteAdsListener of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.listener;

import com.dorrivo.model.VideoSuiteAds;

/**
 * Tells a video suite which ads the schedule picked around its video.
 */
public interface VideoSuiteAdsListener {
    void onEmptyAdsToShow();

    void onVideoSuiteAdsShow(VideoSuiteAds ads);
}
