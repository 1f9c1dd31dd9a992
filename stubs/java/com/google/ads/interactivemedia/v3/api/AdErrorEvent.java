/* Stand-in for the Google IMA SDK (no registry here serves it): the loader never answers a request,
 * so no video ad is played. */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
