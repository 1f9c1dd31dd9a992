/*
 * Callback base class with empty defaults, so a client overrides only the events it needs;
 * onAdsContentHandler returns false unless overridden.
 */
package com.dorrivo.ads.videoroll;

import java.util.ArrayList;

public class ZAdsVideoRollListener {

  public void onAdsLoadFinished(ZAdsVideoRollPosition position,
                                ArrayList<Object> rollData) {
  }

  public void onAdsLoadFailed(int errorCode) {
  }

  public boolean onAdsContentHandler(String sendContent) {
    return false;
  }
}
