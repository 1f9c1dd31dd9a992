/*
 * Static helpers for the action-log code: an app key read from LabanKeyApp.deviceId, the installer
 * package name, a cursor close that swallows errors, and a device id from ZaloSDK with a fixed
 * fallback.
 */
package com.quadeno.labankey.report.actionloglib;

import android.content.Context;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.LabanKeyApp;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

public class LoggerUtils {
    public static String getAppKey() {
        return LabanKeyApp.deviceId;
    }

    /** versionCode of an installed package, or -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** versionName of an installed package, or "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInstallerPackage(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer and any thrown exception both give "not set", so callers never
            // receive null.
            if (installer == null) {
                installer = "not set";
            }
            return installer;
        } catch (Exception ex) {
            return "not set";
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getDeviceId() {
        try {
            return ZaloSDK.Instance.getDeviceId();
        } catch (Exception e) {
            Crashlytics.a(e);
            // Any failure from the SDK yields the fixed string "-1441" instead of an exception.
            return "-1441";
        }
    }

    /** The Zalo device id the server APIs send as "zid". */
    public static String getZid() {
        return getDeviceId();
    }
}
