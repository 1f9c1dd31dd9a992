/*
 * Empty callbacks for native ad load and failure; overriding adds behavior.
 */
package com.dorrivo.ads.partner;

public class ZAdsPartnerNativeListener {
  public void onLoaded() {}

  public void onFailed() {}
}
