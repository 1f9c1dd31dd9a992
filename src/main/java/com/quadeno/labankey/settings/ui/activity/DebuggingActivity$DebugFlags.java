/*
 * Process-wide holder of debug flags read from default shared preferences. getInstance creates the
 * single instance and loads it on first use. After that, the values change only when load is
 * called again, as DebuggingActivity does on pause. Readers see plain public fields, so a value
 * read before a reload keeps its old content until the next load.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class DebuggingActivity$DebugFlags {
    private static DebuggingActivity$DebugFlags instance;

    public boolean keyCorrectionEnabled = false;
    public boolean keyCorrectionToastEnabled = false;
    public boolean keyCorrectionNotifEnabled = false;
    public boolean debugToastEnabled = false;
    public boolean zaloAsrEnabled = false;
    public boolean spellingCheckerEnabled = false;
    public boolean tenorStickerEnabled = false;
    public int keyCorrectionBoundingSize = 0;
    public boolean extendedSuggestionEnabled = false;
    /**
     * Unlike the other flags this one is static, so load updates it but callers can read it
     * without an instance.
     */
    public static String spacebarText = "";

    private DebuggingActivity$DebugFlags() {
    }

    public static DebuggingActivity$DebugFlags getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance
        // without reloading it.
        if (instance == null) {
            instance = new DebuggingActivity$DebugFlags();
            instance.load(context);
        }
        return instance;
    }

    final void load(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        keyCorrectionToastEnabled = sharedPreferences.getBoolean("pref_debug_key_correction_toast", false);
        keyCorrectionNotifEnabled = sharedPreferences.getBoolean("pref_debug_key_correction_notif", false);
        debugToastEnabled = sharedPreferences.getBoolean("pref_debug_debug_toast", false);
        zaloAsrEnabled = sharedPreferences.getBoolean("pref_debug_enable_Zalo_asr", false);
        spellingCheckerEnabled = sharedPreferences.getBoolean("pref_debug_enable_spelling_checker", false);
        keyCorrectionEnabled = sharedPreferences.getBoolean("pref_debug_enable_key_correction", false);
        tenorStickerEnabled = sharedPreferences.getBoolean("pref_debug_enable_tenor_sticker", false);
        sharedPreferences.getBoolean("pref_debug_show_live_theme_store", false);
        // The bounding size is stored as a string and parsed here. A missing key gives 0, and a
        // non-numeric value makes Integer.parseInt throw NumberFormatException out of load.
        String stringValue = sharedPreferences.getString("pref_debug_key_correction_bounding_size", "0");
        keyCorrectionBoundingSize = Integer.parseInt(stringValue);
        sharedPreferences.getBoolean("pref_debug_show_wishes", false);
        sharedPreferences.getBoolean("pref_debug_show_seasonal_themestore", false);
        spacebarText = sharedPreferences.getString("pref_debug_spacebar_text", "");
        extendedSuggestionEnabled = sharedPreferences.getBoolean("pref_debug_extended_suggestion", false);
    }
}
