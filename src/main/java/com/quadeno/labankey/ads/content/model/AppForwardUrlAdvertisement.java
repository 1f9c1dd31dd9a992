/*
 * An advertisement that opens its URL when displayed and also carries a target package name and an
 * integer app version. These two fields are read from a cursor and written to ContentValues
 * together with the base advertisement's fields, so both methods must stay in step with the stored
 * columns.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

public class AppForwardUrlAdvertisement extends Advertisement implements IAppForwardAd{
    private String packageName;
    private int appVersion;

    public AppForwardUrlAdvertisement() {
        super();
        displayType = Advertisement$AdsDisplayType.APP_FORWARD_URL;
    }

    @Override
    public final void setPackageName(String packageName){
        this.packageName = packageName;
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final int getAppVersion() {
        return appVersion;
    }

    @Override
    public final void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public final void loadFromCursor(Cursor c) {
        super.loadFromCursor(c);
        // The cursor must hold the package name at column index 15 and the app version at index
        // 16.
        packageName = c.getString(15);
        appVersion = c.getInt(16);
    }

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        values = super.toContentValues(values);
        values.put("_appPkgName", packageName);
        values.put("_appVersion", appVersion);
        return values;
    }

    @Override
    public final void display(Context context){
        // The base display step runs outside the try, so its exceptions still propagate. Failures
        // parsing or opening the URL are logged to Crashlytics instead of being rethrown.
        super.display(context);
        try {
            AdUtils.openUri(context, Uri.parse(getUrl()));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
