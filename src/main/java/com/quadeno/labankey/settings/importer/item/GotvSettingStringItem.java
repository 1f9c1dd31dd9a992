/*
 * Converts an imported text setting into the lbkey string value. "KeyMap" is mapped only when it
 * equals "vni", and the keyboard-layout setting maps numeric codes to layout names; any other
 * setting name passes its text through unchanged. The base class's save writes the result.
 */
package com.quadeno.labankey.settings.importer.item;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.quadeno.labankey.settings.importer.GotvSetting$LbKeySettingType;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;

public class GotvSettingStringItem extends GotvSettingImportItem<String, String> {

    public GotvSettingStringItem(@NonNull String gotvSettingName, @NonNull String lbkeySettingName, @NonNull GotvSetting$LbKeySettingType lbkeySettingType) {
        super(gotvSettingName, lbkeySettingName, lbkeySettingType);

        // Default kept when the loaded text is empty; the layout switch needs a non-null value.
        mValue = "";
    }

    @Override
    protected final void setRawValue(@NonNull String value) {
        if (!TextUtils.isEmpty(value)) {
            mValue = value;
        }
    }

    @Override
    protected final void computeLbkeyValue(@NonNull SharedPreferences prefs) {
        switch (mGotvName) {
            case "KeyMap":
                // If the setting value is vni, set the value in lbkey is vni.
                if (!TextUtils.isEmpty(mValue)) {
                    // The comparison ignores case, so "VNI" also matches; any other key map leaves
                    // mLbkeyValue null, so nothing is written.
                    if ("vni".equalsIgnoreCase(mValue)) {
                        mLbkeyValue = GotvSettingImporter.localizedValues.get("vniInputMethod");
                    }
                }
                break;
            case "pref_keyboard_layout_20100902":

                // Codes "1" and "2" share one value, as do "4" and "5"; an unlisted code such as
                // "9" falls back to "wood".
                switch (mValue) {
                    case "0":
                        mLbkeyValue = "ics";
                        break;
                    case "1":
                    case "2":
                        mLbkeyValue = "laban";
                        break;
                    case "3":
                        mLbkeyValue = "silver";
                        break;
                    case "4":
                    case "5":
                        mLbkeyValue = "wood";
                        break;
                    case "6":
                        mLbkeyValue = "kitkat";
                        break;
                    case "7":
                        mLbkeyValue = "l";
                        break;
                    default:
                        mLbkeyValue = "wood";
                        break;
                }
                break;
            default:
                // Other settings keep their text as it is.
                mLbkeyValue = mValue.toString();
                break;
        }
    }

    @Override
    protected final void applyChanges(@NonNull Context context, @NonNull SharedPreferences prefs) {
    }
}
