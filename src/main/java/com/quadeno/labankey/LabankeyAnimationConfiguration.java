/*
 * Decides which keyboard animations are on from three inputs: a device year class detected once
 * and cached in the default shared preferences, the user's "keyboard_animation" switch, and the
 * current theme name. initialize(Context) builds the process-wide instance; getInstance() before
 * that gets an object built without a context, in which every animation flag stays false. Each
 * query checks the master switch first and then the per-feature flag fixed by the year tier,
 * except the key-press popup, which a matching theme forces on. refreshFromPreferences and
 * setThemeName update the instance later without touching the year tier.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.device.yearclass.YearClass;

public class LabankeyAnimationConfiguration {
    private static final String TAG = LabankeyAnimationConfiguration.class.getSimpleName();

    private static LabankeyAnimationConfiguration instance = null;
    private static boolean initialized = false;

    private boolean keyboardAnimEnabled;
    private boolean popupKeyPressAnimEnabled;
    private boolean changeSuggestionAnimEnabled;
    private boolean moreKeyPanelAnimEnabled;
    private boolean subtypeSliderAnimEnabled;
    private boolean deleteIconAnimEnabled;
    private String themeName;
    private boolean defaultKeyPressPopupEnabled;

    private LabankeyAnimationConfiguration() {
        deleteIconAnimEnabled = false;
    }

    private LabankeyAnimationConfiguration(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // -2 marks "not detected yet"; the detected year is committed, so YearClass runs only
        // while the key is absent.
        int deviceYear = prefs.getInt("detect_device_year", -2);
        if (deviceYear == -2) {
            deviceYear = YearClass.get(context.getApplicationContext());
            prefs.edit().putInt("detect_device_year", deviceYear).commit();
        }

        keyboardAnimEnabled = readBooleanPreference(prefs, "keyboard_animation");

        // Tiers by year class: 2012 or later turns on all five feature flags; 2010 or 2011 (for
        // example 2011) turns on only the popup and more-key-panel flags; anything lower leaves
        // all of them false.
        if (deviceYear >= 2012) {
            popupKeyPressAnimEnabled = true;
            changeSuggestionAnimEnabled = true;
            moreKeyPanelAnimEnabled = true;
            subtypeSliderAnimEnabled = true;
            deleteIconAnimEnabled = true;
        } else if (deviceYear >= 2010) {
            popupKeyPressAnimEnabled = true;
            moreKeyPanelAnimEnabled = true;
        } else {
            deleteIconAnimEnabled = false;
        }
    }

    /**
     * A null preference object or an absent key both count as on.
     */
    private static boolean readBooleanPreference(SharedPreferences prefs, String key) {
        return prefs != null ? prefs.getBoolean(key, true) : true;
    }

    /**
     * Re-reads only the master switch; the year-tier flags stay as built, and a null argument
     * leaves everything unchanged.
     */
    public void refreshFromPreferences(SharedPreferences prefs) {
        if (prefs == null) return;
        keyboardAnimEnabled = readBooleanPreference(prefs, "keyboard_animation");
    }

    /**
     * Exact, case-sensitive match against lightThemeNames: "light" turns the popup default on,
     * while "Light", null or an empty name turns it off.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;

        String currentThemeName = this.themeName;
        boolean defaultKeyPressPopupEnabled = false;
        if (!TextUtils.isEmpty(currentThemeName)) {
            for (int i = 0; i < lightThemeNames.length; i++) {
                if (lightThemeNames[i].equals(currentThemeName)) {
                    defaultKeyPressPopupEnabled = true;
                    break;
                }
            }
        }
        this.defaultKeyPressPopupEnabled = defaultKeyPressPopupEnabled;
    }

    private static final String[] lightThemeNames = new String[] {
        "l",
        "light"
    };


    /**
     * While no context-built instance exists, each call logs an error and creates a fresh default
     * object, so state set on an earlier default one does not carry over.
     */
    public static LabankeyAnimationConfiguration getInstance() {
        if (instance == null || !initialized) {
            Log.e(TAG, "getInstance() is called before initialization - Just create default object.");
            initialize(null);
        }
        return instance;
    }

    /**
     * Only the first call with a non-null context sets initialized, and every call after it does
     * nothing; before that, a null context just replaces the instance with a default one.
     */
    public static void initialize(Context context) {
        if (instance == null || !initialized) {
            if (context != null) {
                instance = new LabankeyAnimationConfiguration(context);
                initialized = true;
            } else {
                instance = new LabankeyAnimationConfiguration();
            }
        }
    }

    /**
     * The theme default is checked before the master switch, so a light theme shows the popup even
     * with animations turned off.
     */
    public boolean isKeyPressPopupEnabled() {
        if (defaultKeyPressPopupEnabled)
            return true;
        if (!keyboardAnimEnabled)
            return false;
        return popupKeyPressAnimEnabled;
    }

    public boolean isChangeSuggestionAnimEnabled() {
        if (!keyboardAnimEnabled) return false;
        return changeSuggestionAnimEnabled;
    }

    public boolean isSubtypeSliderAnimEnabled() {
        if (!keyboardAnimEnabled) return false;
        return subtypeSliderAnimEnabled;
    }

    public boolean isDeleteIconAnimEnabled() {
        if (!keyboardAnimEnabled) return false;
        return deleteIconAnimEnabled;
    }

    @Override
    public String toString() {
        return "LabankeyAnimationConfiguration{" +
                "mIsKeyboardAnimEnabled=" + keyboardAnimEnabled +
                ", mIsPopupKeyPressAnimEnabled=" + popupKeyPressAnimEnabled +
                ", mIsChangeSuggestionAnimEnabled=" + changeSuggestionAnimEnabled +
                ", mIsMoreKeyPanelAnimEnabled=" + moreKeyPanelAnimEnabled +
                ", mIsSubtypeSliderAnimEnabled=" + subtypeSliderAnimEnabled +
                ", mIsDeleteIconAnimEnabled=" + deleteIconAnimEnabled +
                ", mCurrentThemeName='" + themeName + '\'' +
                ", mIsDefaultEnableKeyPressPopup=" + defaultKeyPressPopupEnabled +
                '}';
    }
}
