/* Stand-in, written for the build, for AdRequestData of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.template;

/**
 * Settings of a rewarded partner request: "accountId/placementId" key and place.
 */
public class AdRequestData {
    public String adsKey;
    public double latitude;
    public double longitude;
}
