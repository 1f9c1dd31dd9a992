/*
 * Delayed retry posted by the load listener on error -1. It logs the attempt and increments
 * mAdsReloadCount, which the listener compares with RetryConfig.MAX_RELOAD_COUNT. It then calls
 * loadAds again with the same tag.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;

class ZAdsBanner$6$2 implements Runnable {
   final ZAdsBanner$6 outer;

   ZAdsBanner$6$2(ZAdsBanner$6 outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      Dorrivo.e(ZAdsBanner.TAG, "onFailed with SDK_INIT_ERROR #" + this.outer.banner.mAdsReloadCount);
      this.outer.banner.mAdsReloadCount = 1 + this.outer.banner.mAdsReloadCount;
      this.outer.banner.loadAds(this.outer.banner.mAdsLoadTag);
   }
}
