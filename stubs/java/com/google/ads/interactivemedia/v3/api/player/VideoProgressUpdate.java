/* Stand-in for the Google IMA SDK (no registry here serves it): the loader never answers a request,
 * so no video ad is played. */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    private final long current;
    private final long duration;

    public VideoProgressUpdate(long currentMs, long durationMs) {
        current = currentMs;
        duration = durationMs;
    }

    public float getCurrentTime() {
        return current / 1000f;
    }
}
