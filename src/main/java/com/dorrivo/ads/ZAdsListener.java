/*
 * Base listener whose callbacks all do nothing, so a subclass overrides only the ad load, display,
 * reward and video or audio stage events it needs.
 */
package com.dorrivo.ads;

public class ZAdsListener {

    public void onAdsLoadFinished() { }

    public void onAdsLoadFailed(int errorCode) { }

    public void onAdsOpened() { }

    public void onAdsClosed() { }

    public void onAdsInteracted() { }

    public void onAdsRewarded(Object parcelItem, String amount) { }

    public void onAdsVideoStage(ZAdsVideoStage stage) { }

    public void onAdsAudioStage(ZAdsAudioStage stage) { }

    public boolean onAdsContentHandler(String action) {
        return false;
    }
}
