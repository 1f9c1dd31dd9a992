/*
 * Helpers for settings action logging: createSettingLog builds an entry only for non-default
 * values or key-size and text-size keys, logSettingChange passes known keys with their setting
 * type to SettingsLogger, and getStartOfDayMillis gives a local-day timestamp.
 */
package com.quadeno.labankey.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.setting.SettingLog;
import com.quadeno.labankey.report.actionloglib.setting.SettingsLogger;
import com.quadeno.labankey.report.actionloglib.setting.SettingsLogger.SETTING_TYPE;

import java.util.Calendar;

public class ReportLogUtils {
    public static SettingLog createSettingLog(Context context, String key, String value) {
        if (LbkDefaultSettingsValue.getInstance(context).isChangedFromDefault(key, value)) {
            return new SettingLog(key, value);
        }
        //for special case
        boolean checkPrefixKey;
        // TextUtils.isEmpty also covers a null key, so contains is never called on null.
        if (TextUtils.isEmpty(key))
            checkPrefixKey = false;
        else
            checkPrefixKey = key.contains("pref_increase_key_width") ||
                    key.contains("pref_increase_key_height") ||
                    key.contains("pref_adjust_key_text_size");
        if (checkPrefixKey)
            return new SettingLog(key, value);
        // Null means nothing to log, so callers must check for it.
        return null;
    }

    /**
     * Class-level lock serializes concurrent calls; keys unknown to the defaults table are dropped
     * silently.
     */
    public static synchronized void logSettingChange(final Context context, SharedPreferences sharedPreferences, final String key) {
        final boolean isKnownKey = LbkDefaultSettingsValue.getInstance(context).isKnownKey(key);
        if (isKnownKey) {
            SETTING_TYPE settingType = LbkDefaultSettingsValue.getInstance(context).getSettingType(key);
            SettingsLogger.logSetting(context, sharedPreferences, settingType, key);
        }
    }

    public static long getStartOfDayMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // Milliseconds are not cleared, so the result is 00:00:01 local time plus the current
        // time's milliseconds.
        c.set(Calendar.SECOND, 1);
        return c.getTimeInMillis();
    }
}
