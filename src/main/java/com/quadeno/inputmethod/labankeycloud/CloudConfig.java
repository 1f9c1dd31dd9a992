/*
 * Static helpers over one private SharedPreferences file, "cloud_preferences", that holds the
 * signed-in Drive account name under accountAuthenKey and the connected flag under
 * driveConnectedKey. Every writer commits with apply(), so the change is written to disk in the
 * background while later reads in the same process already see the new value. DriveAuthActivity$1
 * writes the account and the flag once a token is obtained, DriveBackupManager reads the account
 * when it builds its API client, and DriveAuthActivity.resetUserData empties the file through
 * clearPreferences.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class CloudConfig {
    public static String devicePrefix = "Device_";
    public static String accountAuthenKey = "account_authen";
    public static String driveConnectedKey = "gg_drive_connected_pref";
    private static String preferencesName = "cloud_preferences";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A key that was never written reads as false, so isDriveConnected reports false for an
     * account that has never connected.
     */
    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void clearPreferences(Context context) {
        // The current backup-account entry is read before the clear and written back after it, so
        // it survives a sign-out reset; an empty or absent value is not written back.
        String current = CloudConfig.getString(context, "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT", "");
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().clear().apply();
        if (!TextUtils.isEmpty(current))
            CloudConfig.putString(context, "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT", current);
    }

    public static boolean isDriveConnected(Context context) {
        return CloudConfig.getBoolean(context, driveConnectedKey);
    }


    /**
     * Hands out the same file the other helpers use, for callers that need the raw
     * SharedPreferences object, such as the setting-change log in the auth task.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Only ever sets the flag to true. It is cleared through clearPreferences or remove.
     */
    public static void setDriveConnected(Context context) {
        putBoolean(context, driveConnectedKey, true);
    }
}
