/* Stand-in, written for the build, for GoogleAdConfig of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.model;

/**
 * Settings the ad server sends for a slot served by a partner network (AdMob/DFP, Audience
 * Network, InMobi, Criteo): unit id, format, bid, place, targeting and tracking.
 */
public class GoogleAdConfig {
    // network serving the slot: "admob", "dfp", "facebook", "inmobi" or "criteo"
    public String partner;
    public String adUnitId;
    // "native" picks the native view, anything else the graphic one
    public String adType;
    public String adFormat;
    public String adLabel;
    public String adSubtitle;
    public String adsKey;
    public String partnerKey;
    public String partnerParam;
    public String partnerExtra;
    public String placementId;
    public String sourceId;
    public String sourceKey;
    public String adsId;
    public String adsZoneId;
    public String campaignId;
    public String campaignName;
    // bid payload of header bidding; empty for a plain request
    public String bid;
    public String bidPayload;
    // unit id and bid as the interstitial code names them
    public String c;
    public String j;
    // sizes of a DFP slot, "w1xh1,w2xh2" or "fluid"
    public String customSizes;
    public double latitude;
    public double longitude;
    // the same place as the interstitial code names it
    public double r;
    public double s;
    public long delayTime;
    public long startTime;
    public String clickUrl;
    public String impressionUrl;
    public String trackerUrl;
    public String trackingUrl;
}
