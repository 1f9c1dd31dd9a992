/*
 * Static helpers over the app's default SharedPreferences, which the download service uses as a
 * map from video URL to local file path, plus a connectivity check. The preferences object is
 * fetched from the first context passed in and then cached in a static field that both read and
 * save share for the life of the process.
 */
package com.quadeno.inputmethod.labankey.themestore.autoplayvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class AAH_Utils {

    private static SharedPreferences preferences;

    /**
     * Read from shared preference
     */
    protected static String readPreference(final Context context, final String key) {
        // Check if preferences are initialized
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Returns null when no path has been saved for this URL key.
        return preferences.getString(key, null);
    }

    /**
     * Save into shared preference
     */
    protected static void savePreference(final Context context,
                                         final String key,
                                         final String value) {
        // Check if preferences are initialized
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // apply writes to disk in the background, but readPreference sees the new value at once
        // through the cached object.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns true if the device has network connection available
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not yet connected.
        return netInfo != null && netInfo.isConnected();
    }
}
