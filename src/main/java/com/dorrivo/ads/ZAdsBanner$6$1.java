/*
 * Delayed retry posted by the load listener on error -5. It logs the attempt and increments
 * mAdsWaitingCount, which the listener compares with RetryConfig.MAX_WAITING_COUNT. It then calls
 * loadAds again with the same tag.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;

class ZAdsBanner$6$1 implements Runnable {
   final ZAdsBanner$6 outer;

   ZAdsBanner$6$1(ZAdsBanner$6 outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      Dorrivo.e(ZAdsBanner.TAG, "onFailed with SDK_INIT_WAITING #" + this.outer.banner.mAdsWaitingCount);
      this.outer.banner.mAdsWaitingCount = 1 + this.outer.banner.mAdsWaitingCount;
      this.outer.banner.loadAds(this.outer.banner.mAdsLoadTag);
   }
}
