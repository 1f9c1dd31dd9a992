/*
 * Shared accessors for the package name and version kept by both app-forward ad types.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

/**
 * interface for AppForwardAd and AppForwardUrlAd
 */
public interface IAppForwardAd {
    public String getPackageName();
    public void setPackageName(final String packageName);
    public void setVersion(final int version);
    public int getVersion();
}
