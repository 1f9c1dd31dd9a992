/*
 * Turns an imported comma-separated language list into a set of locale codes for lbkey, and
 * reloads keyboard subtypes after save has written that set. The supported locales come from
 * GotvSettingImporter.localizedValues as a ";"-separated list. The base class's save stores the
 * resulting set under the SET type.
 */
package com.quadeno.labankey.settings.importer.item;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.settings.importer.GotvSetting$LbKeySettingType;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;

import java.util.HashSet;

public class GotvSettingsSetItem extends GotvSettingImportItem<String, HashSet> {
    public GotvSettingsSetItem(@NonNull String gotvSettingName, @NonNull String lbkeySettingName, @NonNull GotvSetting$LbKeySettingType lbkeySettingType) {
        super(gotvSettingName, lbkeySettingName, lbkeySettingType);
        // Empty default, which skips the language case until real text is loaded.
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
            case "selected_languages":
                if (!TextUtils.isEmpty(mValue)) {
                    String gotvSupportedLanguageList = GotvSettingImporter.localizedValues.get("supportedLocale");
                    // The supported locales arrive as one string, e.g. "en;fr" becomes ["en",
                    // "fr"].
                    final String[] gotvSupportedLocales = gotvSupportedLanguageList.split(";");

                    // Vietnamese is always included
                    mLbkeyValue = new HashSet<String>();
                    mLbkeyValue.add("vi");
                    String[] languages = mValue.split(",");
                    if (languages != null && languages.length > 0) {
                        for (int i = 0; i < languages.length; i++) {
                            for (int j = 0; j < gotvSupportedLocales.length; j++) {
                                // Matches by substring, and the set removes duplicates:
                                // "en_US,en_GB" with supported "en;fr" gives {vi, en}.
                                if (languages[i].contains(gotvSupportedLocales[j])) {
                                    mLbkeyValue.add(gotvSupportedLocales[j]);
                                }
                            }
                        }
                    }
                }
                break;
            // Other names leave mLbkeyValue null, so nothing is written.
            default:
                break;
        }
    }

    @Override
    protected final void applyChanges(@NonNull Context context, @NonNull SharedPreferences prefs) {
        // save calls this only when mModify is set.
        if (!mModify) {
            return;
        }

        switch (mGotvName) {
            case "selected_languages":
                // Runs after save has committed the language set.
                SubtypeManager.getInstance(context).reloadSubtypes(context);
                break;
            default:
                break;
        }
    }
}
