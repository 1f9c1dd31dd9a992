/*
 * Reacts to the outcome of SDK loading for one ZAdsVideoRoll. On success it clears the roll's two
 * retry counters and asks ImpressionTracker to load the schedule for the roll's zone, which
 * reports back through mAdsScheduleListener. Codes -5 and -1 are retried later through
 * RetryWaitingTask and RetryReloadTask, which bump the counters and call loadAds again. Past the
 * RetryConfig limits, or for any other code, the failure goes to the roll's listener. Exceptions
 * are logged and not rethrown.
 */
package com.dorrivo.ads.videoroll;

import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdsLoadListener;
import com.dorrivo.manager.RetryConfig;
import com.dorrivo.core.ImpressionTracker;

class AdsLoadCallbackImpl implements AdsLoadListener {
  final ZAdsVideoRoll roll;

  AdsLoadCallbackImpl(ZAdsVideoRoll zAdsVideoRoll) {
    this.roll = zAdsVideoRoll;
  }

  @Override
  public void onAdsLoadFinished() {
    try {
      // Clearing both counters lets a later failure use the full retry allowance again.
      this.roll.mAdsWaitingCount = 0;
      this.roll.mAdsReloadCount = 0;
      ImpressionTracker.getInstance()
                       .loadSchedule(this.roll.mAdsZoneId,
                                 this.roll.mAdsScheduleListener);
    } catch (Exception e) {
      Dorrivo.e(ZAdsVideoRoll.TAG, "onLoaded", e);
    }
  }

  @Override
  public void onAdsLoadFailed(int errorCode) {
    try {
      // SDK_INIT_WAITING
      if (errorCode == -5) {
        if (this.roll.mAdsWaitingCount < RetryConfig.MAX_WAITING_RETRIES) {
          // new Handler() binds to the calling thread's Looper, so this callback has to arrive on
          // a thread that has one.
          new Handler().postDelayed(new RetryWaitingTask(this),
                                    RetryConfig.WAITING_RETRY_DELAY);
        } else {
          if (this.roll.mAdsListener != null) {
            this.roll.mAdsListener.onAdsLoadFailed(errorCode);
          }
        }
      // SDK_INIT_ERROR
      } else if (errorCode == -1) {
        if (this.roll.mAdsReloadCount < RetryConfig.MAX_RELOAD_RETRIES) {
          // SDK init is started again before the delayed reload is scheduled.
          Dorrivo.initSdk(this.roll.mAdsContext);
          new Handler().postDelayed(new RetryReloadTask(this),
                                    RetryConfig.RELOAD_RETRY_DELAY);
        } else {
          if (this.roll.mAdsListener != null) {
            this.roll.mAdsListener.onAdsLoadFailed(errorCode);
          }
        }
      } else {
        if (this.roll.mAdsListener != null) {
          this.roll.mAdsListener.onAdsLoadFailed(errorCode);
        }
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsVideoRoll.TAG, "onFailed", e);
    }
  }
}
