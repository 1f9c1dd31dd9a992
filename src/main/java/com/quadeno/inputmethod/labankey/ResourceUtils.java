package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.android.inputmethod.annotations.UsedForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

public final class ResourceUtils {
    private ResourceUtils() {
        // This utility class is not publicly instantiable.
    }

    private static final String TAG = ResourceUtils.class.getSimpleName();
    /**
     * Entries are matched by this literal prefix. With Build.HARDWARE "qcom", the entry "qcom,300"
     * yields "300".
     */
    private static final String hardwarePrefix = Build.HARDWARE + ",";

    /**
     * Shared by both lookups, keyed by "resId-orientation", and kept for the life of the process.
     * A cached null still counts as present because containsKey is checked.
     */
    private static final HashMap<String, String> overrideCache
            = CollectionUtils.newHashMap();

    /**
     * This method tries to get overriding string value.
     * If no overriding value found, returns defaultValue.
     * Note that the returned string may be an empty string.
     * @param res resources instance
     * @param resId string array id which includes pairs of Build.HARDWARE and
     * body.
     * {HARDWARE,BODY}
     * HARDWARE is pattern key name of the overriding value.
     * Body is a string which will be return value.
     * @param defaultValue default value which will be returned when no override
     * value is found.
     * @return found overriding value or defaultValue if not found.
     */
    public static String getStringWithHardwareOverride(final Resources res, final int resId,
                                                       final String defaultValue) {
        // Orientation is part of the key since the string array may resolve differently in
        // portrait and landscape.
        final String key = resId + "-" + res.getConfiguration().orientation;
        if (!overrideCache.containsKey(key)) {
            final String[] overrides = res.getStringArray(resId);
            String overrideValue = defaultValue;
            for (final String override : overrides) {
                // The first entry whose hardware name matches exactly wins; no pattern matching
                // happens here. The result may be an empty string.
                if (override.startsWith(hardwarePrefix)) {
                    overrideValue = override.substring(hardwarePrefix.length());
                    break;
                }
            }
            overrideCache.put(key, overrideValue);
        }
        return overrideCache.get(key);
    }

    /* overrideValueArray is expected to be a String array which is string
     * array of {id,value} pairs.
     * It returns *value* associated with the first *id* which matches the
     * pattern of the matches(buildInfo, key)
     */
    @UsedForTesting
    private static String findOverrideValue(
            final HashMap<String, String> buildInfo,
            final String[] overrideValueArray) {
        if (overrideValueArray == null || buildInfo == null) {
            return null;
        }
        String overrideValue = null;
        for (final String overrideValueEntry : overrideValueArray) {
            final int commaPos = overrideValueEntry.indexOf(',');
            if (commaPos < 0) {
                Log.w(TAG, "Array element has no comma: " + overrideValueEntry);
                continue;
            }
            final String key = overrideValueEntry.substring(0, commaPos);
            // Entries with an empty pattern hold the default and are left to findDefaultValue.
            if (key.isEmpty()) {
                // Default entry ignored.
                continue;
            }
            try {
                final boolean deviceHasKey =
                        matchesPattern(buildInfo, key);
                // Later entries are still matched after a hit, so their syntax errors get logged,
                // but only the first match is kept.
                if (deviceHasKey && overrideValue == null) {
                    overrideValue = overrideValueEntry.substring(commaPos + 1);
                }
            } catch (final DeviceOverridePatternSyntaxError e) {
                Log.w(TAG, "Syntax error, ignored", e);
            }
        }
        return overrideValue;
    }

    static class DeviceOverridePatternSyntaxError extends Exception {
        public DeviceOverridePatternSyntaxError(final String msg,
                final String pattern, final Throwable e) {
            super(msg + ": " + pattern, e);
        }

        public DeviceOverridePatternSyntaxError(final String msg, final String pattern) {
            this(msg, pattern, null);
        }
    }

    private static boolean matchesPattern(final HashMap<String, String> buildInfo,
            final String pattern) throws DeviceOverridePatternSyntaxError {
        // A pattern is key=regex parts joined by ':', such as "BRAND=google:MODEL=Nexus.*". Every
        // part must match, and String.matches needs the regex to cover the whole value. All parts
        // are checked even after a mismatch, so a bad later part still throws.
        final String[] patternList = pattern.split(":");
        boolean matches = true;
        for (final String pat : patternList) {
            final int eqPos = pat.indexOf('=');
            if (eqPos < 0) {
                throw new DeviceOverridePatternSyntaxError("Pattern has no '='", pattern);
            }
            final String key = pat.substring(0, eqPos);
            final String actualValue = buildInfo.get(key);
            if (actualValue == null) {
                // Only HARDWARE, MODEL, BRAND and MANUFACTURER exist in buildInfoMap; any other
                // key is reported as a syntax error.
                throw new DeviceOverridePatternSyntaxError("Unknown key", pattern);
            }
            final String valuePattern = pat.substring(eqPos + 1);
            try {
                if (!actualValue.matches(valuePattern)) {
                    matches = false;
                }
            } catch (PatternSyntaxException e) {
                throw new DeviceOverridePatternSyntaxError("Syntax error", pattern, e);
            }
        }
        return matches;
    }

    // Find the first default value which pattern is empty.
    @UsedForTesting
    private static String findDefaultValue(final String[] overrideValueArray)
            throws DeviceOverridePatternSyntaxError {
        if (overrideValueArray == null) {
            return null;
        }
        // An element without a comma throws even if a default entry follows it. ",42" yields "42".
        for (final String overrideValueEntry : overrideValueArray) {
            final int commaPos = overrideValueEntry.indexOf(',');
            if (commaPos < 0) {
                throw new DeviceOverridePatternSyntaxError("Array element has no comma",
                        overrideValueEntry);
            }
            if (commaPos == 0) {
                return overrideValueEntry.substring(commaPos + 1);
            }
        }
        return null;
    }

    private static final HashMap<String, String> buildInfoMap;
    private static final String buildInfoString;

    /**
     * Names and values alternate, so the array length must stay even for the loop below.
     */
    private static final String[] buildInfoPairs = {
            "HARDWARE", Build.HARDWARE,
            "MODEL", Build.MODEL,
            "BRAND", Build.BRAND,
            "MANUFACTURER", Build.MANUFACTURER
    };

    static {
        buildInfoMap = CollectionUtils.newHashMap();
        final ArrayList<String> buildInfoArray = CollectionUtils.newArrayList();
        for (int i = 0; i < buildInfoPairs.length / 2; i++) {
            final String key = buildInfoPairs[i * 2];
            final String value = buildInfoPairs[i * 2 + 1];
            buildInfoMap.put(key, value);
            buildInfoArray.add(key + "=" + value);
        }
        // Used only in log messages, e.g. "[HARDWARE=x MODEL=y BRAND=z MANUFACTURER=w]".
        buildInfoString = "[" + TextUtils.join(" ", buildInfoArray) + "]";
    }

    private static String getDeviceOverrideValue(final Resources res, final int overridingResId) {
        final String key = overridingResId + "-" + res.getConfiguration().orientation;
        if (overrideCache.containsKey(key)) {
            return overrideCache.get(key);
        }
        // The content of overridingResId must be a string array. Each string element is a
        // pattern and a value separated by a comma, the pattern being key=regex pairs joined
        // by ':'. An element with an empty pattern holds the default value.
        final String[] buildInfoOverrideValues = res.getStringArray(overridingResId);
        // The first string element in buildInfoOverrideValues that matches buildInfoMap will be
        // selected.
        final String overrideValue = findOverrideValue(buildInfoMap, buildInfoOverrideValues);
        if (overrideValue != null) {
            Log.i(TAG, "Find override value: resource=" + res.getResourceEntryName(overridingResId) + " build=" + buildInfoString + " override=" + overrideValue);
            // Cached, so the array is scanned at most once per id and orientation.
            overrideCache.put(key, overrideValue);
            return overrideValue;
        }

        // Otherwise the first element with an empty pattern gives the default value.
        String defaultValue = null;
        try {
            defaultValue = findDefaultValue(buildInfoOverrideValues);
            if (defaultValue == null) {
                Log.w(TAG, "Couldn't find override value nor default value: resource=" + res.getResourceEntryName(overridingResId) + " build=" + buildInfoString);
            } else {
                Log.i(TAG, "Found default value: resource=" + res.getResourceEntryName(overridingResId) + " build=" + buildInfoString + " default=" + defaultValue);
            }
        } catch (final DeviceOverridePatternSyntaxError e) {
            Log.w(TAG, "Syntax error, ignored", e);
        }
        // A missing default value is cached as null.
        overrideCache.put(key, defaultValue);
        return defaultValue;
    }

    public static int getDisplayWidth(final Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getKeyboardHeight(final Resources res,
                                        final int percentFromDb) {
        final DisplayMetrics dm = res.getDisplayMetrics();
        final String deviceOverrideValue = getDeviceOverrideValue(res,
                R.array.keyboard_heights);
        // The override is in dp: "220" at density 2.0 gives 440 px. An empty or missing override
        // falls back to the default dimension.
        final float keyboardHeight = (TextUtils.isEmpty(deviceOverrideValue)) ?
                res.getDimension(R.dimen.config_default_keyboard_height) :
                Float.parseFloat(deviceOverrideValue) * dm.density;

        final int percent = percentFromDb;
        // Scaled by the stored percent: 440 px at 90 gives 396 px.
        final float baseHeight = keyboardHeight * percent / 100f;
        // Both limits are fractions of the screen height, e.g. 50% of 1920 px gives 960 px.
        final float maxHeight = res.getFraction(R.fraction.config_max_keyboard_height,
                dm.heightPixels, dm.heightPixels);
        final float minHeight = res.getFraction(R.fraction.config_min_keyboard_height,
                dm.heightPixels, dm.heightPixels);
        float absMinHeight = minHeight;
        // A negative minimum is read against the screen width instead and then negated: -30% of
        // 1080 px gives 324 px.
        if (absMinHeight < 0) {
            absMinHeight = -res.getFraction(R.fraction.config_min_keyboard_height,
                    dm.widthPixels, dm.widthPixels);
        }
        // The minimum scales with the percent too and is capped at the maximum, so the maximum
        // wins if the two cross.
        absMinHeight = absMinHeight * percent / 100f;
        if (absMinHeight > maxHeight) {
            // Override minHeight with maxHeight.
            absMinHeight = maxHeight;
        }

        // Clamps to [absMinHeight, maxHeight], then truncates. For example, 396 px with a max of
        // 960 and a min of 291.6 stays 396.
        return (int) Math.max(Math.min(baseHeight, maxHeight), absMinHeight);
    }

    public static boolean isValidFraction(final float fraction) {
        return fraction >= 0.0f;
    }

    public static boolean isValidDimensionPixelSize(final int dimension) {
        return dimension > 0;
    }

    public static float getFractionOrDefault(final TypedArray a, final int index,
                                             final float defValue) {
        // Only a value stored as a fraction is read, and base 1 makes "50%" return 0.5. Any other
        // type gives defValue.
        final TypedValue v = a.peekValue(index);
        if (v != null && isFractionValue(v)) {
            return a.getFraction(index, 1 /* base */, 1 /* pbase */, defValue);
        }
        return defValue;
    }

    public static float getFraction(final TypedArray a, final int index) {
        // -1 marks a missing attribute, which isValidFraction rejects.
        return getFractionOrDefault(a, index, -1.0f);
    }

    public static int getDimensionPixelSizeOrDefault(final TypedArray a, final int index) {
        final TypedValue v = a.peekValue(index);
        if (v != null && isDimensionValue(v)) {
            // -1 marks a missing or non-dimension attribute, which isValidDimensionPixelSize
            // rejects.
            return a.getDimensionPixelSize(index, -1 /* defValue */);
        }
        return -1;
    }

    public static float getFractionOrDimension(final TypedArray a, final int index, final int base,
                                               final float defValue) {
        final TypedValue v = a.peekValue(index);
        if (v != null) {
            if (isFractionValue(v)) {
                // Fractions are taken of base, so "10%" with base 1080 gives 108. Dimensions are
                // converted to pixels and ignore base.
                return a.getFraction(index, base, base, defValue);
            } else if (isDimensionValue(v)) {
                return a.getDimension(index, defValue);
            }
        }
        return defValue;
    }

    // Reads the integer at the given attribute index, or defValue when it is not an integer.
    public static int getIntegerOrDefault(final TypedArray a, final int index, final int defValue) {
        final TypedValue v = a.peekValue(index);
        if (v != null && isIntegerValue(v)) {
            return a.getInt(index, defValue);
        }
        return defValue;
    }

    private static boolean isFractionValue(final TypedValue v) {
        return v.type == TypedValue.TYPE_FRACTION;
    }

    private static boolean isDimensionValue(final TypedValue v) {
        return v.type == TypedValue.TYPE_DIMENSION;
    }

    public static boolean isIntegerValue(final TypedValue v) {
        // The integer range also covers boolean and color values.
        return TypedValue.TYPE_FIRST_INT <= v.type && v.type <= TypedValue.TYPE_LAST_INT;
    }

    public static boolean isStringValue(final TypedValue v) {
        return v.type == TypedValue.TYPE_STRING;
    }

    // ---- Names the keyboard views, the old settings screens and the emoji/sticker panels use ----

    /** The device override of the string array, or defaultValue when none applies. */
    public static String getDeviceOverrideValue(final Resources res, final String defaultValue, final int overridingResId) {
        final String value = getDeviceOverrideValue(res, overridingResId);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getStringValue(final Resources res, final String defaultValue, final int overridingResId) {
        return getDeviceOverrideValue(res, defaultValue, overridingResId);
    }

    public static int getDefaultKeyboardHeight(final Resources res, final int percent) {
        return getKeyboardHeight(res, percent);
    }

    /** The compact keyboard uses the same height table. */
    public static int getSmallKeyboardHeight(final Resources res, final int percent) {
        return getKeyboardHeight(res, percent);
    }

    public static int getFullWidthKeyboardHeight(final Resources res, final int percent) {
        return getKeyboardHeight(res, percent);
    }

    public static int getHeightFor(final Resources res, final int percent) {
        return getKeyboardHeight(res, percent);
    }

    /** The floating keyboard uses the same height table. */
    public static int getFloatingKeyboardHeight(final Resources res, final int percent) {
        return getKeyboardHeight(res, percent);
    }

    public static int getScreenWidth(final Resources res) {
        return getDisplayWidth(res);
    }

    public static int getKeyboardWidth(final Resources res) {
        return getDefaultKeyboardWidth(res);
    }

    /** The keyboard's width in its mode: the display's width times the one-handed or floating ratio (1 otherwise). */
    public static int getDefaultKeyboardWidth(final Resources res) {
        return (int) (SettingsValues.getWidthRatio(res.getConfiguration().orientation) * getDisplayWidth(res));
    }

    /** Status bar plus navigation bar, from the system dimensions. */
    public static int getSystemBarsHeight(final Resources res) {
        final Resources system = Resources.getSystem();
        int height = 0;
        for (final String name : new String[] { "status_bar_height", "navigation_bar_height" }) {
            final int id = system.getIdentifier(name, "dimen", "android");
            if (id > 0) height += system.getDimensionPixelSize(id);
        }
        return height;
    }
}
