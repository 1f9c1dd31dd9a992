/* Stand-in, written for the build, for VastModel of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.media.video.vast.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed VAST ad: media file, duration, impressions, click-through and click tracking, and the
 * tracking urls of each event. Offsets ("progress" events) are kept by second. The views name
 * the same data in several ways, so some getters have more than one name.
 */
public class VastModel {
    private String adTagUrl;
    private String mediaUrl;
    private String duration;
    private String placementId;
    private final List<String> impressions = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final HashMap<VastEvent, List<String>> trackingEvents = new HashMap<>();
    private final HashMap<Integer, List<String>> trackingProgress = new HashMap<>();
    private final VideoClicks videoClicks = new VideoClicks();

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getVideoUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /** Duration as written in the document, HH:MM:SS(.mmm). */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getImpressionUrls() {
        return impressions;
    }

    public List<String> getErrorUrls() {
        return errors;
    }

    public HashMap<VastEvent, List<String>> getTrackingEvents() {
        return trackingEvents;
    }

    public HashMap<VastEvent, List<String>> getTrackingEventMap() {
        return trackingEvents;
    }

    /** Tracking urls of "progress" events by their offset in seconds. */
    public HashMap<Integer, List<String>> getTrackingProgressMap() {
        return trackingProgress;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public VideoClicks getClicks() {
        return videoClicks;
    }

    public VideoClicks getClickData() {
        return videoClicks;
    }

    public VideoClicks getClickTracking() {
        return videoClicks;
    }

    /** Click-through url and click tracking urls of the video. */
    public static class VideoClicks {
        private String clickThrough;
        private final List<String> clickTracking = new ArrayList<>();

        public String getClickThrough() {
            return clickThrough;
        }

        public String getClickThroughUrl() {
            return clickThrough;
        }

        public void setClickThrough(String clickThrough) {
            this.clickThrough = clickThrough;
        }

        public List<String> getClickTracking() {
            return clickTracking;
        }

        public List<String> getClickTrackings() {
            return clickTracking;
        }

        public List<String> getClickTrackingUrls() {
            return clickTracking;
        }
    }
}
