/*
 * Runs one delayed retry while the SDK is still initialising. It logs the attempt number, then
 * increments mAdsWaitingCount before calling loadAds again.
 */
package com.dorrivo.ads.videoroll;

import com.dorrivo.Dorrivo;

class RetryWaitingTask implements Runnable {
  final AdsLoadCallbackImpl adsLoadCallbackImpl;

  RetryWaitingTask(AdsLoadCallbackImpl adsLoadCallbackImpl) {
    this.adsLoadCallbackImpl = adsLoadCallbackImpl;
  }

  @Override
  public void run() {
    Dorrivo.e(ZAdsVideoRoll.TAG,
             "onFailed with SDK_INIT_WAITING #"
                 + this.adsLoadCallbackImpl.roll.mAdsWaitingCount);
    this.adsLoadCallbackImpl.roll.mAdsWaitingCount++;
    this.adsLoadCallbackImpl.roll.loadAds();
  }
}
