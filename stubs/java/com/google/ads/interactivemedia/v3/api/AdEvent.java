/* Stand-in for the Google IMA SDK (no registry here serves it): the loader never answers a request,
 * so no video ad is played. */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, COMPLETED, CLICKED,
        ALL_ADS_COMPLETED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, PAUSED, RESUMED
    }

    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
