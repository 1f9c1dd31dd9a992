/* Stand-in, written for the build, for AdsData of the Dorrivo ads SDK (com.dorrivo): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.dorrivo.model;

/**
 * Settings of a partner video ad (rewarded or roll): network, placement, bid, place and skip rule.
 */
public class AdsData {
    // network of the ad: "facebook", "adcolony", ...
    public String partner;
    public String placementId;
    public String bid;
    public String vastUrl;
    public double latitude;
    public double longitude;
    public boolean skippable;
    // seconds before the skip button shows
    public int skipDuration;
}
