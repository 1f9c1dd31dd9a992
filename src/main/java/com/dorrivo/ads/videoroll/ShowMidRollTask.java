/*
 * Delayed Runnable that starts background parsing of a schedule's mid-roll entries. The parse task
 * later reports the parsed ads to the roll's listener under MID_ROLL.
 */
package com.dorrivo.ads.videoroll;

import com.dorrivo.model.VideoSuiteAds;

class ShowMidRollTask implements Runnable {
  final VideoSuiteAdsHandler roll;
  final  VideoSuiteAds  adsToShow;

  ShowMidRollTask(VideoSuiteAdsHandler videoSuiteAdsHandler, VideoSuiteAds adsdata) {
    roll = videoSuiteAdsHandler;
    adsToShow =adsdata;
    
  }

  @Override
  public void run() {
    new ZAdsVideoRoll$ParseVastDataTast(this.roll.zAdsVideoRoll,
                          ZAdsVideoRollPosition.MID_ROLL,
                          adsToShow.midRollAds).execute();
  }
}
