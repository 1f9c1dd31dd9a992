/*
 * Decides which keyboard animations and whether the key-press popup are shown, from the device
 * year class, the user's animation setting and the current theme. getOrCreateInstance with a
 * Context builds the shared instance: it reads a cached year class from default shared preferences
 * (computing and storing it on first run), reads the user's animation switch and enables flags by
 * year-class tier. Each should method combines that switch with one tier flag. Call
 * getOrCreateInstance with a non-null Context before getInstance; until then callers get a
 * placeholder whose flags are all false.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.device.yearclass.YearClass;

/**
 * Decides which keyboard animations are enabled, based on the device's year class.
 */
public class LbKeyDevicePerformanceConfigDetector {
    private static final String TAG = LbKeyDevicePerformanceConfigDetector.class.getSimpleName();
    /**
     * Stays 0 in the placeholder built without a Context.
     */
    private int deviceYearClass;

    private boolean isKeyboardAnimEnabled;
    private boolean isPopupKeyPressAnimEnabled;
    private boolean isChangeSuggestionAnimEnabled;
    private boolean isMoreKeyPanelAnimEnabled;
    private boolean isSubtypeSliderAnimEnabled;
    private boolean isDeleteIconAnimEnabled;
    private boolean isFullAnimEnabled;
    private String currentThemeName;
    private boolean isDefaultKeyPressPopupEnabled;
    private static final String[] lightThemeNames = {"l", "light"};

    private static LbKeyDevicePerformanceConfigDetector instance = null;
    private static boolean initialized = false;

    private LbKeyDevicePerformanceConfigDetector() {
        isDeleteIconAnimEnabled = false; // disable for legacy constructor.
    }

    private LbKeyDevicePerformanceConfigDetector(Context context) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "detect_device_year";
        // -2 marks that nothing has been stored yet, so whatever YearClass.get returns is saved
        // and reused in later runs instead of being computed again.
        deviceYearClass = defaultSharedPref.getInt(key, -2);
        if (deviceYearClass == -2) {
            deviceYearClass = YearClass.get(context.getApplicationContext());
            defaultSharedPref.edit().putInt(key, deviceYearClass).apply();
        }

        // A missing preference counts as enabled; when false, every should method returns false
        // except the theme override in shouldShowKeyPressPopup.
        isKeyboardAnimEnabled = defaultSharedPref == null || defaultSharedPref.getBoolean(
                "keyboard_animation", true);

        // Tiers: a 2012-or-newer class enables everything; a 2011 class enables only the popup and
        // more-key panel; below 2010 every flag stays false.
        if (deviceYearClass >= YearClass.CLASS_2012) {
            isPopupKeyPressAnimEnabled = true;
            isChangeSuggestionAnimEnabled = true;
            isMoreKeyPanelAnimEnabled = true;
            isSubtypeSliderAnimEnabled = true;
            isDeleteIconAnimEnabled = true;
            isFullAnimEnabled = true;
        } else if (deviceYearClass >= YearClass.CLASS_2010) {
            isPopupKeyPressAnimEnabled = true;
            isMoreKeyPanelAnimEnabled = true;
        } else {
            isDeleteIconAnimEnabled = false;
        }
    }

    public final int getDeviceYearClass() {
        return deviceYearClass;
    }

    /**
     * For example, "light" or "l" makes the popup show even with animations off, while null, "" or
     * "dark" leaves it to the animation flags.
     */
    public final void setCurrentTheme(String currentThemeName) {
        this.currentThemeName = currentThemeName;
        // Light themes show the key press popup by default.
        isDefaultKeyPressPopupEnabled = !TextUtils.isEmpty(currentThemeName) &&
                (lightThemeNames[0].equals(currentThemeName) || lightThemeNames[1].equals
                        (currentThemeName));
    }

    public static LbKeyDevicePerformanceConfigDetector getInstance() {
        // Returns the placeholder without setting initialized, so a later
        // getOrCreateInstance(context) still replaces it.
        if (instance == null || !initialized) {
            Log.e(TAG, "getInstance() is called before initialization - Just create default object.");
            return getOrCreateInstance(null);
        }
        return instance;
    }

    public static LbKeyDevicePerformanceConfigDetector getOrCreateInstance(Context context) {
        // Once initialized, the context is ignored, so the year class and the animation switch are
        // read only once for this static instance.
        if (instance == null || !initialized) {
            if (context != null) {
                instance = new LbKeyDevicePerformanceConfigDetector(context);
                initialized = true;
            } else if (instance == null) {
                instance = new LbKeyDevicePerformanceConfigDetector();
            }
        }
        return instance;
    }

    public final boolean shouldShowKeyPressPopup() {
        // The theme override alone shows the popup; otherwise both the user switch and the tier
        // flag are needed.
        return isDefaultKeyPressPopupEnabled || (isKeyboardAnimEnabled && isPopupKeyPressAnimEnabled);
    }

    public final boolean shouldAnimateSubtypeSlider() {
        return isKeyboardAnimEnabled && isSubtypeSliderAnimEnabled;
    }

    public final boolean shouldAnimateDeleteIcon() {
        return isKeyboardAnimEnabled && isDeleteIconAnimEnabled;
    }

    public final boolean shouldAnimateFull() {
        // True only for year class 2012 or newer with the user switch on.
        return isKeyboardAnimEnabled && isFullAnimEnabled;
    }

    @Override
    public String toString() {
        return "LbKeyDevicePerformanceConfigDetector{" +
                "mIsKeyboardAnimEnabled=" + isKeyboardAnimEnabled +
                ", mIsPopupKeyPressAnimEnabled=" + isPopupKeyPressAnimEnabled +
                ", mIsChangeSuggestionAnimEnabled=" + isChangeSuggestionAnimEnabled +
                ", mIsMoreKeyPanelAnimEnabled=" + isMoreKeyPanelAnimEnabled +
                ", mIsSubtypeSliderAnimEnabled=" + isSubtypeSliderAnimEnabled +
                ", mIsDeleteIconAnimEnabled=" + isDeleteIconAnimEnabled +
                ", mCurrentThemeName='" + currentThemeName + '\'' +
                ", mIsDefaultEnableKeyPressPopup=" + isDefaultKeyPressPopupEnabled +
                '}';
    }
}
