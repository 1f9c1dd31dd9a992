/*
 * An app-forward ad that stores a target app package and version alongside the base fields. When
 * displayed, it lets the base class record the display and then opens a link built from that
 * package.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.report.adlog.AdUtils;

public class AppForwardAdvertisement extends Advertisement implements IAppForwardAd {
    private String appPackage;
    private int appVersion;

    public AppForwardAdvertisement() {
        this.displayType = AdsDisplayType.APP_FORWARD;
    }

    @Override
    public final String getPackageName() {
        return appPackage;
    }

    @Override
    public final void setPackageName(final String pkg) {
        this.appPackage = pkg;
    }

    @Override
    public final int getAppVersion() {
        return appVersion;
    }

    @Override
    public final void setAppVersion(int version) {
        appVersion = version;
    }

    @Override
    public final void loadFromCursor(Cursor cursor) {
        super.loadFromCursor(cursor);
        // Columns 15 and 16 of the cursor must hold the package and the version.
        appPackage = cursor.getString(15);
        appVersion = cursor.getInt(16);
    }

    @Override
    public final ContentValues toContentValues(ContentValues result) {
        result = super.toContentValues(result);
        result.put("_appPkgName", appPackage);
        result.put("_appVersion", appVersion);
        return result;
    }

    @Override
    public final void display(Context ctx) {
        super.display(ctx);
        // A failed parse or open is logged and swallowed; the counters and logs from super.display
        // have already been updated by then.
        try {
            // open the link built from the app package
            final Uri uri = Uri.parse(AdUtils.buildAppUrl(appPackage));
            AdUtils.openUri(ctx, uri);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
