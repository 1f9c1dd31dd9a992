/*
 * Runs one delayed reload after an SDK init error. It logs the attempt number, then increments
 * mAdsReloadCount before calling loadAds again.
 */
package com.dorrivo.ads.videoroll;

import com.dorrivo.Dorrivo;

class RetryReloadTask implements Runnable {
  final AdsLoadCallbackImpl adsLoadCallbackImpl;

  RetryReloadTask(AdsLoadCallbackImpl adsLoadCallbackImpl) {
    this.adsLoadCallbackImpl = adsLoadCallbackImpl;
  }

  @Override
  public void run() {
    Dorrivo.e(ZAdsVideoRoll.TAG,
             "onFailed with SDK_INIT_ERROR #"
                 + this.adsLoadCallbackImpl.roll.mAdsReloadCount);
    this.adsLoadCallbackImpl.roll.mAdsReloadCount++;
    this.adsLoadCallbackImpl.roll.loadAds();
  }
}
