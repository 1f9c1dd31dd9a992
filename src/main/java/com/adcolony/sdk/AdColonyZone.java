package com.adcolony.sdk;

/**
 * A zone (ad slot) of the app.
 */
public class AdColonyZone {
    private final String a;

    AdColonyZone(String zoneId) {
        this.a = zoneId;
    }

    public String getZoneID() {
        return a;
    }
}
