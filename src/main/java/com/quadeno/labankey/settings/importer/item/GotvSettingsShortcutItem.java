/*
 * Parses imported macros, one "key=content" per line, into a map. The base class's save turns that
 * map into shortcuts under the SHORTCUT_ITEM type, and applyChanges then switches the shortcut
 * preference on.
 */
package com.quadeno.labankey.settings.importer.item;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.quadeno.labankey.settings.importer.GotvSetting$LbKeySettingType;

import java.util.HashMap;

public class GotvSettingsShortcutItem extends GotvSettingImportItem<String, HashMap> {
    public GotvSettingsShortcutItem(@NonNull String gotvSettingName, @NonNull String lbkeySettingName, @NonNull GotvSetting$LbKeySettingType lbkeySettingType) {
        super(gotvSettingName, lbkeySettingName, lbkeySettingType);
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
            case "Macros":
                // split always returns at least one element, so the map is created whenever this
                // case runs.
                String[] macros = mValue.split("\n");
                if (macros.length > 0) {
                    mLbkeyValue = new HashMap<String, String>();
                }
                for (int i = 0; i < macros.length; i++) {
                    String macro = macros[i];
                    if (!TextUtils.isEmpty(macro)) {
                        // Splits at the first "=": "brb=be right back" gives key "brb" and content
                        // "be right back". A line with no "=", one that starts with "=", or one
                        // with nothing after "=" is skipped, and a later line with the same key
                        // replaces an earlier one.
                        int pos = macro.indexOf("=");
                        if (pos > 0) {
                            String key = macro.substring(0, pos);
                            String content = macro.substring(pos + 1, macro.length());
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)) {
                                mLbkeyValue.put(key, content);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected final void applyChanges(@NonNull Context context, @NonNull SharedPreferences prefs) {
        // Called for any modified item, so the option is switched on even when no macro line was
        // valid.
        switch (mGotvName) {
            case "Macros":
                // Note that we have to enable this option
                prefs.edit().putBoolean("pref_allow_the_use_of_shortcut", true).commit();
                break;
            default:
                break;
        }
    }
}
