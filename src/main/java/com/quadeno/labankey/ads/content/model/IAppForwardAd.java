/*
 * Getter and setter contract for a target package name and app version, implemented by
 * AppForwardUrlAdvertisement.
 */
package com.quadeno.labankey.ads.content.model;

public interface IAppForwardAd {
    void setPackageName(String pkgName);
    String getPackageName();
    int getAppVersion();
    void setAppVersion(int appVersion);
}
