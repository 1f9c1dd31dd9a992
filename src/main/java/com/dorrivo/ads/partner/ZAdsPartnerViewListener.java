/*
 * Empty callback methods that a caller overrides only for the ad events it needs; every method
 * here has an empty body, so any event not overridden is ignored.
 */
package com.dorrivo.ads.partner;

import com.dorrivo.core.AdErrorType;

public class ZAdsPartnerViewListener {

    public void onReport() {
    }

    public void onNext() {
    }

    public void onClosed() {
    }

    public void onAction() {
    }

    public void onLoaded() {
    }

    public void onFailed(AdErrorType errorType) {
    }

    /**
     * These overloads carry the ad object, and they are separate from the no-argument onLoaded and
     * the onFailed above, so an override of one does not receive calls made to the other.
     */
    public void onLoaded(Object ad) {
    }

    public void onFailed(Object ad, AdErrorType errorType) {
    }

    public void onImpression() {
    }

    public void onRewarded() {
    }

    public void onClicked() {
    }

    public void onSkipped() {
    }

    public void onInteracted() {
    }

    public void onAdNetworkBib(String bib) {
    }

    public void onTracking(int i) {
    }

}
