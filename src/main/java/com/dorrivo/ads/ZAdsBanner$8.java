/*
 * TimerTask whose every tick asks the banner to check its active view. It runs on the Timer's
 * background thread, not the main thread.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;

import java.util.TimerTask;

class ZAdsBanner$8 extends TimerTask {
   final ZAdsBanner banner;

   ZAdsBanner$8(ZAdsBanner banner) {
      this.banner = banner;
   }

   @Override
   public void run() {
      try {
         // Catching here matters: an exception escaping a TimerTask terminates its Timer, which
         // would cancel all later checks.
         this.banner.checkIfHaveActiveView();
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "startActiveViewTimer", e);
      }

   }
}
