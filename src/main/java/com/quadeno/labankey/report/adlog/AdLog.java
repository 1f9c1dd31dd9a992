/*
 * A mutable record of an ad's logged event plus per-ad counters. The first group is type, the
 * impression and click counts, time, retry count, and the valid and logged flags. The
 * three-argument constructor sets it and starts the entry unlogged with zeroed counts. The second
 * group is ad id, the dismiss, close and click-log counts, and the count-by-day and reported
 * flags. It is reached only through setters and starts at Java defaults.
 */
package com.quadeno.labankey.report.adlog;

public class AdLog {
    private int type;
    private int impressionCount;
    private int clickCount;
    private long time;
    private int retryCount;
    private boolean valid;
    private boolean logged;

    /**
     * Only the two counts are zeroed, which Java already does. Type, time and the flags keep their
     * defaults of 0 and false, so valid stays false until it is set.
     */
    public AdLog() {
        this.impressionCount = 0;
        this.clickCount = 0;
    }

    /**
     * retryCount and logged are set to 0 and false explicitly, while the caller chooses valid. For
     * example, AdLog(2, true, t) is a valid, unlogged entry of type 2 at time t.
     */
    public AdLog(int type, boolean valid, long time) {
        this.type = type;
        this.time = time;
        this.impressionCount = 0;
        this.clickCount = 0;
        this.retryCount = 0;
        this.valid = valid;
        this.logged = false;
    }

    public final int getType() {
        return type;
    }

    public final int getClickCount() {
        return clickCount;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getImpressionCount() {
        return impressionCount;
    }

    public final long getTime() {
        return time;
    }

    public final boolean isValid() {
        return valid;
    }

    public final boolean isLogged() {
        return logged;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * The retry count is only stored here; nothing in this class increments it or bounds it.
     */
    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setLogged(boolean logged) {
        this.logged = logged;
    }

    // Per-ad counters the ads database keeps besides the logged events: which ad, how often it was
    // dismissed, closed and clicked, whether counts restart every day, and whether the row was
    // already reported.
    private long adId;
    private int dismissCount;
    private int closeCount;
    /**
     * Only a flag is kept; no counts are reset by this class.
     */
    private boolean countByDay;
    private int clickLogCount;
    private boolean reported;

    public final long getAdId() {
        return adId;
    }

    public final void setAdId(long adId) {
        this.adId = adId;
    }

    public final int getDismissCount() {
        return dismissCount;
    }

    public final void setDismissCount(int dismissCount) {
        this.dismissCount = dismissCount;
    }

    public final int getCloseCount() {
        return closeCount;
    }

    public final void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    public final boolean isCountByDay() {
        return countByDay;
    }

    public final void setCountByDay(boolean countByDay) {
        this.countByDay = countByDay;
    }

    public final int getClickLogCount() {
        return clickLogCount;
    }

    public final void setClickLogCount(int clickLogCount) {
        this.clickLogCount = clickLogCount;
    }

    public final boolean isReported() {
        return reported;
    }

    public final void setReported(boolean reported) {
        this.reported = reported;
    }
}
