/*
 * Records one setting change as a stat event, normalizing the value so "true" becomes "1", "false"
 * becomes "0", and any other value has its semicolons replaced by commas.
 */
package com.quadeno.labankey.report.actionloglib.setting;

import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.stat.StatLog;

public class SettingLog extends StatLog {

    public String key;
    public String value;

    public SettingLog() {
        super();
    }

    public SettingLog(String key, String value) {
        super("action_change_setting");
        this.key = key;
        // Null or empty values skip normalization and are stored as given; e.g. "a;b" is stored as
        // "a,b".
        if (!TextUtils.isEmpty(value)) {
            if ("true".equals(value)) {
                value = "1";
            } else if ("false".equals(value)) {
                value = "0";
            } else {
                value = value.replaceAll(";", ",");
            }
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return timestamp + " - " + key + " - " + value;
    }
}
