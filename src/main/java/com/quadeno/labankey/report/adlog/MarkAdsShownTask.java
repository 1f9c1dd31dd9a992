/*
 * A Runnable that writes the given ads to AdsDb under the day key of time; context, advertisements
 * and time must be set before run is called.
 */
package com.quadeno.labankey.report.adlog;

import android.content.Context;

import android.database.SQLException;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;

import java.util.List;

final class MarkAdsShownTask
  implements Runnable
{
  Context context;
  List<Advertisement> advertisements;
  long time;

  public void run() {
    AdsDb db = AdsDb.getInstance(context);
    long day = AdLogUtils.toDate(time);
    for (Advertisement ad : advertisements) {
      try {
        db.insertAdLog((int) ad.getId(), false, day);
      } catch (SQLException e) {
        // the ad already has its row for this day
      }
    }
  }
}
