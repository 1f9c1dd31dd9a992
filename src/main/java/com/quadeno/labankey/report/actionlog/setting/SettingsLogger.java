/*
 * Records the current stored value of a setting as a SettingLog row in LogDb. The caller passes
 * the preference key and its type. logSettingChange reads the value with the getter that matches
 * the type, so what is logged is whatever the preferences hold at call time. A string value under
 * the keyboard layout key gets extra handling when it names a theme shared by another user.
 */
package com.quadeno.labankey.report.actionlog.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionlog.LogDb;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.user.model.UserInfo;

import java.util.Set;

public class SettingsLogger {
    public enum SETTING_TYPE {
        BOOLEAN,
        INT,
        STRING,
        SET,
        UNDEFINE
    }

    /**
     * A missing BOOLEAN or INT key reads as false or 0, and both log as "0". Nothing is logged for
     * null preferences, for UNDEFINE, or for a SET key with no stored set.
     */
    public static void logSettingChange(Context context, SharedPreferences preferences, SETTING_TYPE type, String logName) {
        LBKeyLogPusher.checkEndpoint();
        if (preferences == null) {
            return;
        }
        switch (type) {
            case BOOLEAN:
                LogDb db = LogDb.getInstance(context);
                db.insertLog(new SettingLog(logName, String.valueOf(preferences.getBoolean(logName, false))));
                break;
            case INT:
                LogDb intLogDb = LogDb.getInstance(context);
                intLogDb.insertLog(new SettingLog(logName, String.valueOf(preferences.getInt(logName, 0))));
                break;
            case STRING:
                UserInfo userInfo;
                SharedCustomizationInfo sci;
                String value = preferences.getString(logName, "");
                // Only a non-empty, all-digit layout value is treated as a theme id. For example,
                // "12" is parsed to 12 and looked up among the custom themes, while a non-numeric
                // value is logged unchanged.
                if (TextUtils.equals("pref_keyboard_layout_20140103", logName) && !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    int theme = Integer.parseInt(value);
                    CustomizationDb customizationDb = CustomizationDb.getInstance(context);
                    sci = customizationDb.customThemes.getSharedById(theme);
                    // Themes shared by another user are logged with a leading "-"
                    if (!TextUtils.isEmpty(sci.sharingUser)) {
                        userInfo = UserInfo.getInstance(context);
                        // When the sharing user differs from the signed-in id, "12" is logged as
                        // "-12". A theme shared by the current user keeps its plain id.
                        if (!TextUtils.equals(userInfo.getUserId(), sci.sharingUser)) {
                            value = "-" + value;
                        }
                    }
                }
                LogDb stringLogDb = LogDb.getInstance(context);
                stringLogDb.insertLog(new SettingLog(logName, value));
                break;
            case SET:
                Set<String> valueStringSet = preferences.getStringSet(logName, null);
                if (valueStringSet == null) {
                    break;
                }

                // The elements come in the set's own iteration order and are not sorted: {"a","b"}
                // may give "a,b" or "b,a". SettingLog keeps these commas.
                String joinedValue = TextUtils.join(",", valueStringSet);
                LogDb setLogDb = LogDb.getInstance(context);
                setLogDb.insertLog(new SettingLog(logName, joinedValue));

                break;
            default:
                break;
        }
    }
}
