/*
 * Builds one settings-change entry for the action log. The StatLog base stamps it with the event
 * "action_change_setting" and the current time, the constructor normalizes the value, and toString
 * joins time, setting name and value with " - ".
 */
package com.quadeno.labankey.report.actionlog.setting;

import android.text.TextUtils;

import com.quadeno.labankey.report.actionlog.stat.StatLog;

public class SettingLog extends StatLog {
    public String settingName;
    public String settingValue;

    public SettingLog(String logName, String localValue) {
        super("action_change_setting");
        settingName = logName;
        // Booleans are stored as "1"/"0"; other values get ';' replaced by ','
        if (!TextUtils.isEmpty(localValue)) {
            if ("true".equals(localValue)) {
                settingValue = "1";
            } else if ("false".equals(localValue)) {
                settingValue = "0";
            } else {
                settingValue = localValue.replaceAll(";", ",");
            }
        } else {
            // An empty value stays empty and a null value stays null, so toString prints it as
            // "null".
            settingValue = localValue;
        }
    }

    @Override
    public final String toString() {
        return time + " - " + settingName + " - " + settingValue;
    }
}
