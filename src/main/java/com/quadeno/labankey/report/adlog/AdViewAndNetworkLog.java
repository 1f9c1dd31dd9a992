/*
 * Per-day counts for one ad: a view ability value and clicks split by the network in use (wifi,
 * mobile data or none). Each counter starts at 0 through its field initializer. The Date, Wifi,
 * Mobile and NoNetwork accessors are second names for time and the three click fields, so either
 * name reads and writes the same value.
 */
package com.quadeno.labankey.report.adlog;

public class AdViewAndNetworkLog {
    private long adId;
    /**
     * viewAbility has no second-name accessor and is reached only through get and setViewAbility.
     */
    private int viewAbility = 0;
    private int wifiClick = 0;
    private int mobileDataClick = 0;
    private int noNetworkClick = 0;
    /**
     * time starts at 0, and setTime and setDate both write it.
     */
    private long time;

    public final long getAdId() {
        return adId;
    }

    public final int getMobileDataClick() {
        return mobileDataClick;
    }

    public final int getNoNetworkClick() {
        return noNetworkClick;
    }

    public final long getTime() {
        return time;
    }

    public final int getViewAbility() {
        return viewAbility;
    }

    public final int getWifiClick() {
        return wifiClick;
    }

    public final void setAdId(long adId) {
        this.adId = adId;
    }

    public final void setMobileDataClick(int mobileDataClick) {
        this.mobileDataClick = mobileDataClick;
    }

    public final void setNoNetworkClick(int noNetworkClick) {
        this.noNetworkClick = noNetworkClick;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setViewAbility(int viewAbility) {
        this.viewAbility = viewAbility;
    }

    public final void setWifiClick(int wifiClick) {
        this.wifiClick = wifiClick;
    }

    /**
     * The labels differ from the field names, so for example noNetworkClick prints as
     * mNoNetWorkClick=3.
     */
    @Override
    public final String toString() {
        return "AdViewAndNetworkLog{"
                + "mAdId=" + adId
                + ", mViewAbility=" + viewAbility
                + ", mWifiClick=" + wifiClick
                + ", mMobileDataClick=" + mobileDataClick
                + ", mNoNetWorkClick=" + noNetworkClick
                + ", mTime=" + time
                + "}";
    }

    // The names the ads database uses: clicks made on wifi, on mobile data and offline, per day.

    public final long getDate() {
        return time;
    }

    public final void setDate(long date) {
        this.time = date;
    }

    public final int getWifi() {
        return wifiClick;
    }

    public final void setWifi(int wifi) {
        this.wifiClick = wifi;
    }

    public final int getMobile() {
        return mobileDataClick;
    }

    public final void setMobile(int mobile) {
        this.mobileDataClick = mobile;
    }

    public final int getNoNetwork() {
        return noNetworkClick;
    }

    public final void setNoNetwork(int noNetwork) {
        this.noNetworkClick = noNetwork;
    }
}
