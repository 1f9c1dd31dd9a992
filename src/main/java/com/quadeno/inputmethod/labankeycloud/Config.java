/*
 * Static helpers that read and write single values in the same cloud preferences file
 * CloudActivity uses, plus a builder for Drive file URLs. Each setter uses commit, so the value is
 * written before the call returns, even from the background thread in DriveAuthActivity$5.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;

public final class Config
{
    /**
     * Appends the id to the Drive v2 files endpoint; string concatenation turns a null id into a
     * URL ending in "null".
     */
    static String buildDriveFileUrl(String fileId)
    {
        return "https://www.googleapis.com/drive/v2/files/" + fileId;
    }

    /**
     * MODE_PRIVATE, the same mode CloudActivity uses for this file.
     */
    public static String getString(Context context, String cloudPreferenceKey, String defaultValue)
    {
        return context.getSharedPreferences(
            CloudActivity.prefsName, Context.MODE_PRIVATE).getString(cloudPreferenceKey, defaultValue);
    }

    public static void setString(Context context, String cloudPreferenceKey, String value)
    {
        context.getSharedPreferences(
            CloudActivity.prefsName, Context.MODE_PRIVATE).edit().putString(cloudPreferenceKey, value).commit();
    }

    /**
     * CloudActivity calls this with default false, so before any successful sign-in only the
     * connect button is shown.
     */
    public static boolean getBoolean(Context context, String cloudPreferenceKey, boolean defaultValue)
    {
        return context.getSharedPreferences(
            CloudActivity.prefsName, Context.MODE_PRIVATE).getBoolean(cloudPreferenceKey, defaultValue);
    }

    public static void setBoolean(Context context, String cloudPreferenceKey, boolean value)
    {
        context.getSharedPreferences(
            CloudActivity.prefsName, Context.MODE_PRIVATE).edit().putBoolean(cloudPreferenceKey, value).commit();
    }
}
