/*
 * Plain record pairing a settings key, its default value as text and its SettingsLogger type;
 * LbkDefaultSettingsValue reads these fields directly from within the package.
 */
package com.quadeno.labankey.report;

import com.quadeno.labankey.report.actionloglib.setting.SettingsLogger;

public class LbkDefaultSettingsValue$DefaultSetting {
    String key;
    String defaultValue;
    SettingsLogger.SETTING_TYPE type;

    public LbkDefaultSettingsValue$DefaultSetting(final String key, final String defaultValue, final SettingsLogger.SETTING_TYPE type) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }
}
