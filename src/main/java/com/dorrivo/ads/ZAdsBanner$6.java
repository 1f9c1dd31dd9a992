/*
 * Reacts to the outcome of loadAds. On success it arms mAdsIsSchedule, resets both retry counters
 * and starts scheduling at once. On failure it disarms the flag. Codes -5 and -1 are retried
 * through delayed runnables until their counters reach the RetryConfig limits; after that, like
 * any other code, the error goes to mAdsListener.
 */
package com.dorrivo.ads;

import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdsLoadListener;
import com.dorrivo.manager.RetryConfig;

class ZAdsBanner$6 implements AdsLoadListener {
   final ZAdsBanner banner;

   ZAdsBanner$6(ZAdsBanner banner) {
      this.banner = banner;
   }

   @Override
   public void onAdsLoadFinished() {
      try {
         this.banner.mAdsIsSchedule = true;
         // Both counters are reset so that a later failure gets the full retry allowance again.
         this.banner.mAdsWaitingCount = 0;
         this.banner.mAdsReloadCount = 0;
         this.banner.scheduleRightNow();
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onLoaded", e);
      }

   }

   @Override
   public void onAdsLoadFailed(int errorCode) {
      try {
         // The flag is cleared first, so schedule callbacks that arrive while retries are pending
         // do nothing.
         this.banner.mAdsIsSchedule = false;
         // The counters grow inside the posted runnables, not here. On the first -5,
         // mAdsWaitingCount is 0, so a retry is posted; the failure is passed on to mAdsListener
         // only after MAX_WAITING_COUNT retries. The no-argument Handler binds to the calling
         // thread's Looper, so the retry runs on that thread.
         if(errorCode == -5) {
            // SDK still initializing: retry later
            if(this.banner.mAdsWaitingCount < RetryConfig.MAX_WAITING_COUNT) {
               (new Handler()).postDelayed(new ZAdsBanner$6$1(this), RetryConfig.WAITING_DELAY);
            } else if(this.banner.mAdsListener != null) {
               this.banner.mAdsListener.onAdsLoadFailed(errorCode);
            }
         } else if(errorCode == -1) {
            // SDK init failed: re-init and retry later
            if(this.banner.mAdsReloadCount < RetryConfig.MAX_RELOAD_COUNT) {
               // Re-initialising before posting the retry gives the SDK the full RELOAD_DELAY to
               // come up before loadAds runs again.
               Dorrivo.initSdk(this.banner.mAdsContext);
               (new Handler()).postDelayed(new ZAdsBanner$6$2(this), RetryConfig.RELOAD_DELAY);
            } else if(this.banner.mAdsListener != null) {
               this.banner.mAdsListener.onAdsLoadFailed(errorCode);
            }
         } else if(this.banner.mAdsListener != null) {
            this.banner.mAdsListener.onAdsLoadFailed(errorCode);
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onFailed", e);
      }

   }
}
