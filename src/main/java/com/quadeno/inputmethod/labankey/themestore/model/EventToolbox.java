/*
 * Toolbox event that adds a start time, an end time and an enabled flag to EventBase, and reads
 * from the default shared preferences whether it was clicked on the theme list.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.PreferenceManager;

public class EventToolbox extends EventBase implements Parcelable {
    public long startTime = 0L;
    public long endTime = 0L;
    public boolean enabled;

    /**
     * The key is the prefix plus the title, for example "EVENT_CLICKED_ON_THEME_LIST_Sale"; false
     * is returned when the key was never written.
     */
    public final boolean isClickedOnThemeList(Context context) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPref.getBoolean("EVENT_CLICKED_ON_THEME_LIST_" + getTitle(), false);
    }
}
