/*
 * Tracks whether the G-spot guide tip should still be shown, backed by the "show_gspot_tip"
 * preference, which defaults to true. init must be called with non-null preferences before the
 * flag reflects them; dismissGSpotTip persists false and updates the state. Each change is
 * mirrored into a static flag that callers can read without the instance, and whenever the tip is
 * off, the "show_tip" preference is also written false.
 */
package com.quadeno.labankey;

import android.content.SharedPreferences;

public class UserGuideManager {
    private static UserGuideManager instance = null;

    private SharedPreferences preferences;
    private static boolean guideTipShown = false;

    private boolean gSpotTipEnabled;

    /**
     * Lazily creates the single shared instance, checking for null again inside the lock.
     */
    public static UserGuideManager getInstance() {
        if (instance == null) {
            synchronized (UserGuideManager.class) {
                if (instance == null) {
                    instance = new UserGuideManager();
                }
            }
        }
        return instance;
    }

    public void init(SharedPreferences prefs) {
        preferences = prefs;
        gSpotTipEnabled = preferences.getBoolean("show_gspot_tip", true);
        updateTipState();
    }

    public boolean isGSpotTipEnabled() {
        return gSpotTipEnabled;
    }

    public void dismissGSpotTip() {
        if (preferences != null) {
            preferences.edit().putBoolean("show_gspot_tip", false).commit();
        }
        gSpotTipEnabled = false;
        updateTipState();
    }

    /**
     * Runs on init and on dismissal, so once the tip is off, each init commits "show_tip" false
     * again.
     */
    private void updateTipState() {
        guideTipShown = gSpotTipEnabled;
        if (!guideTipShown && preferences != null) {
            preferences.edit().putBoolean("show_tip", false).commit();
        }
    }

    public static boolean isGuideTipShown() {
        return guideTipShown;
    }

    /** The keyboard's name for isGuideTipShown: some guide tip is still to be shown. */
    public static boolean isAvailable() {
        return guideTipShown;
    }

    /** The G-spot guide is on. */
    public boolean isEnabled() {
        return gSpotTipEnabled;
    }

    public boolean isGuideActive() {
        return gSpotTipEnabled;
    }
}
