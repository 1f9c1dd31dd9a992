/*
 * A Runnable that writes the given ads to AdsDb under the day key of time; context, advertisements
 * and time must be set before run is called.
 */
package com.quadeno.labankey.report.adlog;

import android.content.Context;

import com.quadeno.labankey.ads.content.data.AdsDb;
import com.quadeno.labankey.ads.content.model.Advertisement;

import java.util.List;

final class MarkAdsShownTask
  implements Runnable
{
  Context context;
  List<Advertisement> advertisements;
  long time;

  public void run() {
    AdsDb.getInstance(context).addAdLogs(advertisements, AdLogUtils.getDayStartMillis(time));
  }
}
