/*
 * Keeps an ad's impression and click counts under one package or keyword name. The three-argument
 * constructor starts both counts at zero for a new entry. The no-argument constructor leaves every
 * field at its Java default, for filling through setters. Paired accessors share fields: Name is
 * packageName, Date is time, and Impressions and Clicks are the two counts.
 */
package com.quadeno.labankey.report.adlog;

public class AdKeyPackageLog {
    private long adId;
    private int impressionCount;
    private String packageName;
    private int clickCount;
    private long time;

    /**
     * The time is stored as given and is not rounded to a day here, so a millisecond timestamp
     * stays exact.
     */
    public AdKeyPackageLog(long adId, String packageName, long time) {
        this.adId = adId;
        this.packageName = packageName;
        this.time = time;
        this.impressionCount = 0;
        this.clickCount = 0;
    }

    public final long getAdId() {
        return adId;
    }

    public final int getClickCount() {
        return clickCount;
    }

    public final int getImpressionCount() {
        return impressionCount;
    }

    public final String getPackageName() {
        return packageName;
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

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    // The names the ads database uses: the row's package (or keyword) name, its day and counts.

    public AdKeyPackageLog() {
    }

    public final String getName() {
        return packageName;
    }

    /**
     * Overwrites packageName, so one entry holds either a package name or a keyword, never both.
     */
    public final void setName(String name) {
        this.packageName = name;
    }

    public final long getDate() {
        return time;
    }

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
