/*
 * Tags how an imported setting's value is typed; getValues returns a fresh copy of the constants.
 */
package com.quadeno.labankey.settings.importer;

public enum GotvSetting$LbKeySettingType {
	BOOLEAN, INT, STRING, SHORTCUT_ITEM, SET;

	public static GotvSetting$LbKeySettingType[] getValues() {
		return GotvSetting$LbKeySettingType.values().clone();
	}
}
