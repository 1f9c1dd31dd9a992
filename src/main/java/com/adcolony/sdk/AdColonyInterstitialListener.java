/*
 * Callbacks for an interstitial request; only onRequestFilled must be overridden, and the other
 * five do nothing by default.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener
{
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
