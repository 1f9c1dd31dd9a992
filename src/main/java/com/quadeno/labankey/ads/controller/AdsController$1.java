/*
 * A word buffer listener that picks a keyword advertisement for the controller each time the
 * buffer changes. It caches that ad in the controller unless the ad is throttled or frequency
 * limited.
 */
package com.quadeno.labankey.ads.controller;

import com.quadeno.labankey.ads.content.model.Advertisement;

class AdsController$1 implements AdsWordBuffer$AdsWordBufferListener {
    private AdsController controller;

    AdsController$1(AdsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onWordBufferChanged() {
        if (!controller.canShowAd()) return;

        Advertisement bestAd = AdsController.findKeywordAd(controller);
        // When no ad matches, or the match is throttled or frequency limited, cachedAd keeps its
        // previous value.
        if (bestAd != null) {
            long now = System.currentTimeMillis();
            if (bestAd.isThrottled() || bestAd.isFrequencyLimited()) {
                return;
            }

            controller.cachedAd = bestAd;
        }
    }
}
