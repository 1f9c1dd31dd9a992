/*
 * Stores a package name and version like the app-forward ad, but its display step opens the ad's
 * own url field rather than a store page built from the package. The base recordDisplay runs
 * first. readFromCursor and fillContentValues move the two fields in and out of storage.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

/**
 * save ad information for AppForwardUrlType ad
 * when user click on this ad, open its url
 */
public class AppForwardUrlAdvertisement extends Advertisement implements IAppForwardAd {

    private int    version;
    private String packageName;

    public AppForwardUrlAdvertisement() {
        displayType = Advertisement$AdsDisplayType.APP_FORWARD_URL;
    }

    @Override
    public final void recordDisplay(Context context) {
        super.recordDisplay(context);
        try {
            // url comes from the base class; any failure from parsing or opening it is recorded
            // and swallowed.
            AdUtils.openUri(context, Uri.parse(url));
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
    }

    @Override
    public final void readFromCursor(final Cursor c) {
        // Same fixed column indexes as the app-forward ad: package name at 15, version at 16.
        packageName = c.getString(15);
        version = c.getInt(16);
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void setVersion(final int version) {
        this.version = version;
    }

    @Override
    public final int getVersion() {
        return version;
    }

    @Override
    public final void fillContentValues(final ContentValues values) {
        values.put("_appPkgName", packageName);
        values.put("_appVersion", version);
    }
}
