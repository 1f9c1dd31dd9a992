/*
 * Converts an imported whole-number setting into the lbkey value as text. Two settings are clamped
 * between a minimum and a maximum read from GotvSettingImporter.localizedValues, key-height
 * percentages are sorted into one of five localized sizes, the sound volume is scaled by ten, and
 * any other name is written as its decimal text. The base class's save then stores that string,
 * parsing it back to an int for INT keys.
 */
package com.quadeno.labankey.settings.importer.item;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.quadeno.labankey.settings.importer.GotvSetting$LbKeySettingType;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;

public class GotvSettingIntegerItem extends GotvSettingImportItem<Integer, String> {

    public GotvSettingIntegerItem(@NonNull String gotvSettingName, @NonNull String lbkeySettingName,
                                  @NonNull GotvSetting$LbKeySettingType lbkeySettingType) {
        super(gotvSettingName, lbkeySettingName, lbkeySettingType);

        // The -1 default remains only when nothing non-empty was loaded, and save skips such
        // items.
        mValue = -1;
    }

    @Override
    protected final void setRawValue(@NonNull String value) {
        if (!TextUtils.isEmpty(value)) {
            // Integer.valueOf accepts only an optional sign followed by decimal digits.
            mValue = Integer.valueOf(value);
        }
    }

    @Override
    protected final void computeLbkeyValue(@NonNull SharedPreferences preferences) {
        int max_x;
        int min_x;
        switch (mGotvName) {
            case "LongPressKeyTimeout":
                // The bounds are held as text and parsed on every computation.
                min_x = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("minKeyLongpressTimeout"));
                max_x = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("maxKeyLongpressTimeout"));
                // Clamps the value into [min, max]: with bounds 100 and 700, an input of 50 gives
                // "100", 300 stays "300", and 900 gives "700".
                if (mValue < min_x) {
                    mLbkeyValue = String.valueOf(min_x);
                } else if (mValue >= min_x && mValue <= max_x) {
                    mLbkeyValue = String.valueOf(mValue);
                } else if (mValue > max_x) {
                    mLbkeyValue = String.valueOf(max_x);
                }
                break;
            case "VibrateDuration":
                // Same clamping as above, using the vibration bounds.
                max_x = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("maxVibrationDuration"));
                min_x = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("minVibrationDuration"));
                if (mValue < min_x) {
                    mLbkeyValue = String.valueOf(min_x);
                } else if (mValue >= min_x && mValue <= max_x) {
                    mLbkeyValue = String.valueOf(mValue);
                } else if (mValue > max_x) {
                    mLbkeyValue = String.valueOf(max_x);
                }
                break;
            case "KeyHeightScaling":
            case "KeyHeightScalingLandscape":
                int size_huge = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("hugeKeyboardSize"));
                int size_large = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("bigKeyboardSize"));
                int size_normal = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("normalKeyboardSize"));
                int size_small = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("smallKeyboardSize"));
                int size_tiny = Integer.valueOf(GotvSettingImporter.localizedValues
                        .get("tinyKeyboardSize"));
                // Below 85 gives tiny, 85 to 99 small, 101 to 134 large, and 135 or more huge;
                // exactly 100 reaches the final else and gives normal, and 110, for example, gives
                // the large value.
                if (mValue < 85) {
                    mLbkeyValue = String.valueOf(size_tiny);
                } else if (mValue >= 85 && mValue < 100) {
                    mLbkeyValue = String.valueOf(size_small);
                } else if (mValue > 100 && mValue < 135) {
                    mLbkeyValue = String.valueOf(size_large);
                } else if (mValue >= 135){
                    mLbkeyValue = String.valueOf(size_huge);
                } else {
                    mLbkeyValue = String.valueOf(size_normal);
                }
                break;
            case "SoundVolume":
                // A nonzero volume is multiplied by ten in mValue itself, e.g. 5 is written as
                // "50".
                if (mValue != 0) {
                    mValue *= 10;
                    mLbkeyValue = mValue.toString();
                } else {
                    // A volume of zero leaves mLbkeyValue null, so nothing is written, and clears
                    // mModify.
                    mModify = false;
                }
                break;
            default:
                // Other settings are written as plain decimal text.
                mLbkeyValue = mValue.toString();
                break;
        }
    }

    /**
     * Integer items need no follow-up after the write.
     */
    @Override
    protected final void applyChanges(@NonNull Context context, @NonNull SharedPreferences prefs) {
    }
}
