/*
 * Fetches the Facebook bidder token off the main thread, then stores it in the extension's static
 * field and its preference cache. The SDK is initialized in onPreExecute before the background
 * step asks for the token. Both steps run only when replay is enabled and the facebook network is
 * supported, and exceptions are logged, not propagated.
 */
package com.dorrivo.ads.partner.extension;

import android.os.AsyncTask;

import com.dorrivo.Dorrivo;
import com.dorrivo.loader.Config;
import com.dorrivo.util.ReflectionUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

class GetExtendDataTask extends AsyncTask<Void, Void, Void> {

  private final ZAdsFacebookExtension extension;

  GetExtendDataTask(ZAdsFacebookExtension extension) {
    this.extension = extension;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    try {
      if (Config.replayEnabled && Dorrivo.isSupport("facebook")) {
        AudienceNetworkAds.initialize(extension.mContext);
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsFacebookExtension.TAG, "onPreExecute", e);
    }
  }

  @Override
  protected Void doInBackground(Void... voids) {
    try {
      // The class check skips the token call when BidderTokenProvider is absent at runtime.
      if (Config.replayEnabled
          && Dorrivo.isSupport("facebook")
          && ReflectionUtils.isClassAvailable("com.facebook.ads.BidderTokenProvider")) {
        ZAdsFacebookExtension.mBiddingToken = BidderTokenProvider.getBidderToken(extension.mContext);
        // Null or empty tokens are not cached, so an earlier cached token survives.
        if (ZAdsFacebookExtension.mBiddingToken != null && ZAdsFacebookExtension.mBiddingToken.length() != 0) {
          extension.setBiddingTokenToPrefCache(ZAdsFacebookExtension.mBiddingToken);
        }
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsFacebookExtension.TAG, "doInBackground", e);
    }
    return null;
  }
}
