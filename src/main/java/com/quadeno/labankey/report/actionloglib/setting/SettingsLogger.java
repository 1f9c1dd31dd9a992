/*
 * Reads a setting's current value from SharedPreferences according to the given type and queues it
 * as a SettingLog in LogDb. Booleans and ints are turned into strings with false and 0 as
 * defaults, strings default to empty, and string sets are joined with commas. For the keyboard
 * layout setting, the layout's creator is compared with the current user, and the sign of the
 * logged id is set from that.
 */
package com.quadeno.labankey.report.actionloglib.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher;

import java.util.Set;

public class SettingsLogger {
    public enum SETTING_TYPE { BOOLEAN , INT , STRING , SET , UNDEFINE }

    /**
     * Stores the value on LBKeyLogPusher; logSetting calls checkEndpointUrl before it logs
     * anything.
     */
    public static void setLogPusherKey(String key)
    {
        LBKeyLogPusher.endpointUrl = key;
    }

    public static void logSetting(Context context, SharedPreferences pref, SETTING_TYPE settingType, String key) {
        LBKeyLogPusher.checkEndpointUrl();
        // A null preferences object makes the call a no-op, and UNDEFINE has no case below, so it
        // also logs nothing.
        if (pref == null) {
            return;
        }
        switch (settingType) {
            case BOOLEAN:
                LogDb.getInstance(context).saveSettingLog(new SettingLog(key, String.valueOf(pref.getBoolean(key, false))));
                break;

            case INT:
                LogDb.getInstance(context).saveSettingLog(new SettingLog(key, String.valueOf(pref.getInt(key, 0))));
                break;

            case STRING:
                String value = pref.getString(key, "");
                // Only a non-empty, all-digit layout value is looked up; e.g. "12" parses to 12
                // and is checked against its creator, while "abc" is logged unchanged.
                if (TextUtils.equals("pref_keyboard_layout_20140103", key) && !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    int layoutId = Integer.parseInt(value);
                    SharedCustomizationInfo layoutInfo = CustomizationDb.getInstance(context).customizationTable.getInfo(layoutId);
                    // layouts created by another user are logged with a negative id
                    if (!TextUtils.isEmpty(layoutInfo.sharingUser) && !TextUtils.equals(UserInfo.getInstance(context).getUserId(), layoutInfo.sharingUser)) {
                        value = "-" + value;
                    }
                }
                LogDb.getInstance(context).saveSettingLog(new SettingLog(key, value));
                break;

            case SET:
                // A missing set gives null and nothing is logged; an empty set is logged with an
                // empty value.
                Set<String> stringSet = pref.getStringSet(key, null);
                if (stringSet != null) {
                    LogDb.getInstance(context).saveSettingLog(new SettingLog(key, TextUtils.join(",", stringSet)));
                }
                break;
        }
    }
}
