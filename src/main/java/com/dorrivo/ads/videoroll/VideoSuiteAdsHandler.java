/*
 * Turns a fetched VideoSuiteAds schedule into per-position results for the roll's listener. For
 * each of pre-, mid- and post-roll, a non-empty list gets a ParseVastDataTast run, which reports
 * later. An empty list instead gets an immediate onAdsLoadFinished with null data. Pre-roll
 * parsing starts at once and the other two are posted with growing delays, so parsing starts in
 * position order. A missing or entirely empty schedule is reported as failure code -4.
 */
package com.dorrivo.ads.videoroll;

import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.VideoSuiteAds;
import com.dorrivo.listener.VideoSuiteAdsListener;

class VideoSuiteAdsHandler implements VideoSuiteAdsListener {
  final ZAdsVideoRoll zAdsVideoRoll;

  VideoSuiteAdsHandler(ZAdsVideoRoll zAdsVideoRoll) {
    this.zAdsVideoRoll = zAdsVideoRoll;
  }

  @Override
  public void onEmptyAdsToShow() {
    Dorrivo.d(ZAdsVideoRoll.TAG, "onEmptyAdsToShow");
    try {
      // The flag is cleared before reporting, so it does not keep a true value from an earlier
      // schedule.
      this.zAdsVideoRoll.mAdsIsLoaded = false;
      if (this.zAdsVideoRoll.mAdsListener != null) {
        this.zAdsVideoRoll.mAdsListener.onAdsLoadFailed(-4);
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsVideoRoll.TAG, "onEmptyAdsToShow", e);
    }
  }

  @Override
  public void onVideoSuiteAdsShow(VideoSuiteAds adsToShow) {
    try {
      // With no listener set nothing happens, and mAdsIsLoaded keeps its old value.
      if (this.zAdsVideoRoll.mAdsListener != null) {
        if (adsToShow != null) {
          // At least one of the three lists must be non-empty for the schedule to count as loaded.
          if ((adsToShow.preRollAds != null && adsToShow.preRollAds
                                               .size() != 0)
              || (adsToShow.midRollAds != null && adsToShow.midRollAds
                                                  .size() != 0)
              || (adsToShow.postRollAds != null && adsToShow.postRollAds
                                                   .size() != 0)) {
            this.zAdsVideoRoll.mAdsIsLoaded = true;
            //show preroll
            if (adsToShow.preRollAds != null && adsToShow.preRollAds
                                                .size() != 0) {
              new ZAdsVideoRoll$ParseVastDataTast(this.zAdsVideoRoll,
                                    ZAdsVideoRollPosition.PRE_ROLL,
                                    adsToShow.preRollAds).execute();
            } else {
              // Null data tells the listener this position has no ads, so it need not wait for a
              // parse result.
              this.zAdsVideoRoll.mAdsListener
                               .onAdsLoadFinished(ZAdsVideoRollPosition.PRE_ROLL,
                                                  null);
            }
            //show midroll, 2s later if a preroll was started
            int delayMillis = 0;
            if (adsToShow.preRollAds != null && adsToShow.preRollAds
                                                .size() != 0) {
              // Example: with pre-roll and mid-roll both present, mid-roll is posted at 2000 ms
              // and post-roll at 4000 ms. With only mid-roll and post-roll, the delays are 0 and
              // 2000 ms. With post-roll alone, it is posted at 0 ms.
              delayMillis = 2000;
            }
            if (adsToShow.midRollAds != null && adsToShow.midRollAds
                                                .size() != 0) {
              // The task carries the whole schedule and reads its mid-roll list only when it runs.
              new Handler().postDelayed(new ShowMidRollTask(this, adsToShow),
                                        delayMillis);
            } else {
              this.zAdsVideoRoll.mAdsListener
                               .onAdsLoadFinished(ZAdsVideoRollPosition.MID_ROLL,
                                                  null);
            }
            //show postroll, another 2s later if a midroll was scheduled
            if (adsToShow.midRollAds != null && adsToShow.midRollAds
                                                .size() != 0) {
              delayMillis += 2000;
            }
            if (adsToShow.postRollAds != null && adsToShow.postRollAds
                                                 .size() != 0) {
              new Handler().postDelayed(new ShowPostRollTask(this, adsToShow),
                                        delayMillis);
            } else {
              this.zAdsVideoRoll.mAdsListener
                               .onAdsLoadFinished(ZAdsVideoRollPosition.POST_ROLL,
                                                  null);
            }
          } else {
            // Reached when all three lists are null or empty; -4 is the same code onEmptyAdsToShow
            // sends.
            this.zAdsVideoRoll.mAdsListener.onAdsLoadFailed(-4);
          }
        } else {
          this.zAdsVideoRoll.mAdsListener.onAdsLoadFailed(-4);
        }
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsVideoRoll.TAG, "onVideoSuiteAdsShow", e);
    }
  }
}
