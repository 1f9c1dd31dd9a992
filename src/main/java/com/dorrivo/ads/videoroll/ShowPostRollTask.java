/*
 * Delayed Runnable that starts background parsing of a schedule's post-roll entries. The parse
 * task later reports the parsed ads to the roll's listener under POST_ROLL.
 */
package com.dorrivo.ads.videoroll;

import com.dorrivo.model.VideoSuiteAds;

class ShowPostRollTask implements Runnable {
  final  VideoSuiteAdsHandler roll;
  final  VideoSuiteAds  adsToShow;

  ShowPostRollTask(VideoSuiteAdsHandler videoSuiteAdsHandler, VideoSuiteAds adsdata) {
    roll = videoSuiteAdsHandler;
    adsToShow =adsdata;
  }

  @Override
  public void run() {
    new ZAdsVideoRoll$ParseVastDataTast(this.roll.zAdsVideoRoll,
                          ZAdsVideoRollPosition.POST_ROLL,
                          adsToShow.postRollAds).execute();
  }
}
