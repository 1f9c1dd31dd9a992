/*
 * No-op roll ad callbacks for load, failure, start, completion and click.
 */
package com.dorrivo.ads.partner;

public class ZAdsPartnerRollListener {
  public void onLoaded() {}

  public void onFailed() {}

  public void onStarted() {}

  public void onCompleted() {}

  public void onClicked() {}
}
