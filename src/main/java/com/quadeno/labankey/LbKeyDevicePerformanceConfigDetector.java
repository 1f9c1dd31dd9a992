/*
 * Decides which keyboard animations run, based on the device year class and the user's
 * "keyboard_animation" preference. The context constructor reads the year class cached under
 * "detect_device_year", detecting and storing it on first use, then turns on groups of animations
 * by tier. Each is*Enabled getter combines its group flag with the master preference, and the
 * key-press popup can also be forced on by a light theme through setThemeName.
 * getInstance(Context) creates the real singleton once a context is supplied; until then callers
 * get a default object whose flags are all false.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.device.yearclass.YearClass;

public class LbKeyDevicePerformanceConfigDetector {
    private static final String TAG = "LbKeyDevicePerformanceConfigDetector";
    private static LbKeyDevicePerformanceConfigDetector instance;
    /**
     * Becomes true only when an instance is built from a real context. The context-free default
     * object leaves it false, so a later getInstance(context) replaces that object.
     */
    private static boolean initialized = false;

    private static final String YEARCLASS_KEY = "detect_device_year";

    /**
     * Device year class, cached in the preferences after the first detection.
     */
    private int yearClass;

    private boolean keyboardAnimEnabled;
    private boolean popupKeyPressAnimEnabled;
    private boolean changeSuggestionAnimEnabled;
    private boolean moreKeyPanelAnimEnabled;
    private boolean subtypeSliderAnimEnabled;
    private boolean deleteIconAnimEnabled = false;
    private boolean extraAnimEnabled;

    private String themeName;
    private boolean defaultKeyPressPopupEnabled;
    private static final String[] lightThemeNames = {"l", "light"};

    private LbKeyDevicePerformanceConfigDetector() {
    }

    private LbKeyDevicePerformanceConfigDetector(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -2 marks "never detected", so a stored -1 (unknown year) is not detected again on every
        // start.
        yearClass = preferences.getInt(YEARCLASS_KEY, -2);
        if (yearClass == -2) {
            yearClass = YearClass.get(context.getApplicationContext());
            // apply writes the detected value asynchronously, so the detection runs only once per
            // install.
            preferences.edit().putInt(YEARCLASS_KEY, yearClass).apply();
        }

        // Enable keyboard animation by default.
        keyboardAnimEnabled = preferences != null
                ? preferences.getBoolean("keyboard_animation", true) : true;

        // Tiers: 2012 or later turns on every group, 2010 or 2011 only the key-press popup and
        // more-keys panel, and anything older, or -1, none. For example, 2011 gives popup
        // animation but no subtype slider animation.
        if (yearClass >= 2012) {
            popupKeyPressAnimEnabled = true;
            changeSuggestionAnimEnabled = true;
            moreKeyPanelAnimEnabled = true;
            subtypeSliderAnimEnabled = true;
            deleteIconAnimEnabled = true;
            extraAnimEnabled = true;
        } else if (yearClass >= 2010) {
            popupKeyPressAnimEnabled = true;
            moreKeyPanelAnimEnabled = true;
        } else {
            deleteIconAnimEnabled = false;
        }
    }

    public final int getYearClass() {
        return yearClass;
    }

    /** Same as getYearClass: the device year class, -1 when unknown. */
    public final int getDeviceYear() {
        return yearClass;
    }

    /**
     * Matching is exact and case-sensitive against "l" and "light": "Light", null or empty all
     * leave the default popup off.
     */
    public final void setThemeName(String themeName) {
        this.themeName = themeName;
        boolean isLightTheme = false;
        if (!TextUtils.isEmpty(this.themeName)) {
            for (int i = 0; i < lightThemeNames.length; i++) {
                if (lightThemeNames[i].equals(this.themeName)) {
                    isLightTheme = true;
                    break;
                }
            }
        }
        this.defaultKeyPressPopupEnabled = isLightTheme;
    }

    /**
     * Until getInstance(Context) succeeds with a non-null context, calls here share one default
     * object.
     */
    public static LbKeyDevicePerformanceConfigDetector getInstance() {
        // Logs an error on every call made before initialization, while getInstance(null) creates
        // the default object only once.
        if (instance == null || !initialized) {
            Log.e(TAG, "getInstance() is called before initialization - Just create default object.");
            instance = getInstance(null);
        }
        return instance;
    }

    /**
     * A null context never replaces an existing instance, and a real context is used only until
     * the first successful initialization.
     */
    public static LbKeyDevicePerformanceConfigDetector getInstance(Context context) {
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

    public final boolean isPopupKeyPressEnabled() {
        // && binds tighter than ||, so a light theme shows the popup even when animations are
        // turned off.
        return defaultKeyPressPopupEnabled || keyboardAnimEnabled && popupKeyPressAnimEnabled;
    }

    public final boolean isSubtypeSliderAnimEnabled() {
        return keyboardAnimEnabled && subtypeSliderAnimEnabled;
    }

    public final boolean isDeleteIconAnimEnabled() {
        return keyboardAnimEnabled && deleteIconAnimEnabled;
    }

    public final boolean isExtraAnimEnabled() {
        return keyboardAnimEnabled && extraAnimEnabled;
    }

    @Override
    public String toString() {
        return "LbKeyDevicePerformanceConfigDetector{" + "mIsKeyboardAnimEnabled=" + keyboardAnimEnabled + ", mIsPopupKeyPressAnimEnabled=" + popupKeyPressAnimEnabled + ", mIsChangeSuggestionAnimEnabled=" + changeSuggestionAnimEnabled + ", mIsMoreKeyPanelAnimEnabled=" + moreKeyPanelAnimEnabled + ", mIsSubtypeSliderAnimEnabled=" + subtypeSliderAnimEnabled + ", mIsDeleteIconAnimEnabled=" + deleteIconAnimEnabled + ", mCurrentThemeName='" + themeName + '\'' + ", mIsDefaultEnableKeyPressPopup=" + defaultKeyPressPopupEnabled + '}';
    }
}
