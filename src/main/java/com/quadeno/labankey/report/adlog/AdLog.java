package com.quadeno.labankey.report.adlog;

/**
 * Ad log for one type, holding impression and click counts, a retry count and valid/logged flags.
 */
public class AdLog {
    private int type;
    private int impressionCount;
    private int clickCount;
    private long time;
    private int retryCount;
    private boolean valid;
    private boolean logged;

    /**
     * Only the counts are set here. Type, time and retryCount keep Java's default of 0, and both
     * flags default to false.
     */
    public AdLog() {
        this.impressionCount = 0;
        this.clickCount = 0;
    }

    /**
     * A new log starts unlogged with zero counts and zero retries. Validity and time come from the
     * caller.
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
}
