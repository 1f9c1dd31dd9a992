/* Stand-in, written for the build, for AdColonyZone of the AdColony ads SDK (com.adcolony): the project
 * holds only part of this library's sources and no registry here serves it. */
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
