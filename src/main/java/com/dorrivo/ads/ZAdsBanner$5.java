/*
 * Deferred scheduling step: asks the shared ImpressionTracker to schedule an ad for this banner's
 * size, zone and load tag, with results going to mAdsScheduleListener. Exceptions are only logged.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.core.ImpressionTracker;

class ZAdsBanner$5 implements Runnable {
   final ZAdsBanner banner;

   ZAdsBanner$5(ZAdsBanner banner) {
      this.banner = banner;
   }

   @Override
   public void run() {
      try {
         ImpressionTracker.getInstance().scheduleAds(this.banner.mAdsBannerSize, this.banner.mAdsZoneId, this.banner.mAdsLoadTag, this.banner.mAdsScheduleListener);
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "scheduleAfterMillis", e);
      }

   }
}
