/*
 * Holds one ad's impression and click counts for a time, as a plain mutable record. Two sets of
 * accessors reach the same three values: the Count and Time pairs, and the Impressions, Clicks and
 * Date pairs. A write through either name is seen by both.
 */
package com.quadeno.labankey.report.adlog;

public class AdFrequency {
    private long adId;
    private int impressionCount;
    private int clickCount;
    private long time;

    public final long getAdId() {
        return adId;
    }

    public final int getClickCount() {
        return clickCount;
    }

    public final int getImpressionCount() {
        return impressionCount;
    }

    public final long getTime() {
        return time;
    }

    public final void setAdId(long adId) {
        this.adId = adId;
    }

    public final void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public final void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    @Override
    public final String toString() {
        return "AdFrequency{"
                + "mAdId=" + adId
                + ", mImpression=" + impressionCount
                + ", mClick=" + clickCount
                + ", mTime=" + time
                + "}";
    }

    // The names the ads database uses.

    public final long getDate() {
        return time;
    }

    /**
     * Date and time are one field. setDate(d) followed by getTime() returns d, and toString prints
     * it as mTime.
     */
    public final void setDate(long date) {
        this.time = date;
    }

    public final int getImpressions() {
        return impressionCount;
    }

    public final void setImpressions(int impressions) {
        this.impressionCount = impressions;
    }

    public final int getClicks() {
        return clickCount;
    }

    public final void setClicks(int clicks) {
        this.clickCount = clicks;
    }
}
