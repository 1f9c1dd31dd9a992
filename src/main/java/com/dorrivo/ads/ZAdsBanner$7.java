/*
 * Completion callback for an action request about one ad. Code 0 records the action with
 * ImpressionTracker.trackAction, using the ad's info and the banner's content id. Any other code
 * records trackActionError with error type 7.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.data.AdData;
import com.dorrivo.core.ImpressionTracker;
import com.http.client.request.CompletionListener;

import org.json.JSONObject;

class ZAdsBanner$7 implements CompletionListener {
   final ZAdsBanner banner;
   /**
    * Fixed at creation, so tracking refers to this ad even if the banner has since moved on to
    * other data.
    */
   final AdData temp;

   ZAdsBanner$7(ZAdsBanner banner, AdData temp) {
      this.banner = banner;
      this.temp = temp;
   }

   @Override
   public void onCompleted(int code, String message, JSONObject response) {
      try {
         if(code == 0) {
            ImpressionTracker.getInstance();
            ImpressionTracker.trackAction(this.temp.adInfo, this.banner.mAdsContentId);
         } else {
            ImpressionTracker.getInstance();
            // Every non-zero code is recorded the same way, as action error 7, regardless of the
            // message or response.
            ImpressionTracker.trackActionError(7, this.temp.adInfo, this.banner.mAdsContentId);
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "checkIfHaveAction", e);
      }

   }
}
