package com.dorrivo.template;

/**
 * Settings of a rewarded partner request: "accountId/placementId" key and place.
 */
public class AdRequestData {
    public String adsKey;
    public double latitude;
    public double longitude;
}
