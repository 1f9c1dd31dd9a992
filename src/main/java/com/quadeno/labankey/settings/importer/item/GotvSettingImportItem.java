/*
 * Base for one imported setting: it keeps the source name and parsed value together with the lbkey
 * preference name, its storage type and the converted value. A caller first passes a parsed entry
 * to loadParsedItem, which hands the raw text to the subclass's setRawValue and marks the item
 * modified. Then save asks the subclass to compute the lbkey value, writes it to SharedPreferences
 * according to the type, and calls applyChanges. An item that was never loaded, or was loaded with
 * empty text, is skipped by save entirely.
 */
package com.quadeno.labankey.settings.importer.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.labankey.settings.importer.GotvSetting$LbKeySettingType;
import com.quadeno.labankey.settings.parser.GotvSettingParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class GotvSettingImportItem<T extends Serializable, K extends Serializable> {
    String mGotvName;
    /**
     * Parsed source value; each subclass sets a default in its constructor because setRawValue
     * ignores empty text.
     */
    T mValue;

    String mLbkeyName;
    /**
     * Converted value; null tells save to write nothing, although applyChanges still runs.
     */
    K mLbkeyValue;
    private GotvSetting$LbKeySettingType mLbkeyType;

    /**
     * Set only by loadParsedItem after non-empty text; save does nothing unless it is true, and a
     * subclass may clear it in computeLbkeyValue, which only affects checks made after that point.
     */
    boolean mModify;

    public GotvSettingImportItem(@NonNull String gotvSettingName, @NonNull String lbkeySettingName, @NonNull GotvSetting$LbKeySettingType type) {
        mGotvName = gotvSettingName;
        mLbkeyName = lbkeySettingName;
        mLbkeyType = type;
        mLbkeyValue = null;
        mModify = false;
    }

    public final void loadParsedItem(@Nullable GotvSettingParser.SharePrefItem item) {
        if (item == null) {
            return;
        }

        // Empty text leaves the subclass default in place and mModify false, so save will skip
        // this item.
        if (item == null || TextUtils.isEmpty(item.value)) {
            return;
        }

        setRawValue(item.value);

        // Mark gotv feature need to modify
        mModify = true;
    }

    public final void save(@NonNull Context context, @NonNull SharedPreferences prefs) {
        if (mModify) {
            // Compute lbkey value first
            computeLbkeyValue(prefs);

            if (mLbkeyValue != null) {
                switch (mLbkeyType) {
                    case BOOLEAN:
                        // For BOOLEAN and INT the converted value is held as text and parsed here,
                        // e.g. "true" becomes true and "120" becomes 120; each write uses commit,
                        // which finishes before returning.
                        prefs.edit().putBoolean(mLbkeyName, Boolean.valueOf((String) mLbkeyValue)).commit();
                        break;
                    case STRING:
                        prefs.edit().putString(mLbkeyName, (String) mLbkeyValue).commit();
                        break;
                    case INT:
                        prefs.edit().putInt(mLbkeyName, Integer.valueOf((String) mLbkeyValue)).commit();
                        break;
                    // Nothing is stored under mLbkeyName here; each map entry whose key and value
                    // are both non-empty is added as a shortcut.
                    case SHORTCUT_ITEM:
                        ShortcutManager shortcutManager = ShortcutManager.getInstance();
                        for (Map.Entry<String, String> entry : ((HashMap<String, String>)mLbkeyValue).entrySet()) {
                            final String key = entry.getKey();
                            final String value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                shortcutManager.addShortcut(context, key, value);
                            }
                        }
                        break;
                    case SET:
                        // Below HONEYCOMB, where putStringSet is not available, the set is joined
                        // into one string with every non-empty member followed by ";", e.g. {vi,
                        // en} becomes "vi;en;" in iteration order; an empty result is not written.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            prefs.edit().putStringSet(mLbkeyName, (Set<String>) mLbkeyValue).commit();
                        } else {
                            StringBuilder setString = new StringBuilder();
                            for (String s : (Set<String>) mLbkeyValue) {
                                if (!TextUtils.isEmpty(s)) {
                                    setString.append(s);
                                    setString.append(";");
                                }
                            }
                            if (!TextUtils.isEmpty(setString.toString())) {
                                prefs.edit().putString(mLbkeyName, setString.toString()).commit();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // Runs for every modified item, even when mLbkeyValue was null and nothing was
            // written.
            applyChanges(context, prefs);
        }
    }

    /**
     * Called only with non-empty text.
     */
    protected abstract void setRawValue(@NonNull String value);

    /**
     * Must set mLbkeyValue, or leave it null to skip the write.
     */
    protected abstract void computeLbkeyValue(@NonNull SharedPreferences pres);

    /**
     * Follow-up work run by save after the write.
     */
    protected abstract void applyChanges(@NonNull Context context, @NonNull SharedPreferences prefs);

    @Override
    public String toString() {
        return "GotvSettingImportItem{" +
                "mGotvName='" + mGotvName + '\'' +
                ", mValue=" + mValue +
                ", mLbkeyName='" + mLbkeyName + '\'' +
                ", mLbkeyValue='" + mLbkeyValue + '\'' +
                ", mLbkeyType=" + mLbkeyType +
                ", mModify=" + mModify +
                '}';
    }
}
