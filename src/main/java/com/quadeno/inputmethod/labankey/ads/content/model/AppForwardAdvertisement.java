/*
 * Holds an ad whose display step opens the app store page for a stored package name. The
 * constructor sets the display type. recordDisplay runs the base step and then opens a market
 * details URI. readFromCursor and fillContentValues move the package name and version between a
 * database row and ContentValues.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

/**
 * save ad information for AppForwardType ad
 * when user click on AppForwardType ad, redirect to a application on CH Play
 */
public class AppForwardAdvertisement extends Advertisement implements IAppForwardAd {
    private int    version;
    private String packageName;

    public AppForwardAdvertisement() {
        displayType = Advertisement$AdsDisplayType.APP_FORWARD;
    }

    @Override
    public final void recordDisplay(Context context) {
        super.recordDisplay(context);
        final String appPackageName = packageName;
        try {
            // A null or empty package name passes Uri.parse("") instead of a market URI; any
            // exception from opening is recorded and swallowed, so the display step never throws
            // to its caller.
            AdUtils.openUri(
                    context,
                    Uri.parse(TextUtils.isEmpty(appPackageName) ? "" : "market://details?id=" + appPackageName));
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
    }

    @Override
    public final void readFromCursor(final Cursor c) {
        // Reads by fixed column index, so the query's projection must place the package name at
        // index 15 and the version at index 16.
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
        // Written under the keys _appPkgName and _appVersion; the row later read by readFromCursor
        // must expose these two values at the indexes it uses.
        values.put("_appPkgName", packageName);
        values.put("_appVersion", version);
    }
}
