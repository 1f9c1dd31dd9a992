/*
 * Keeps the current setting in static state: setCustomSetting installs a CollectorCustomSetting
 * and resetToDefault restores the shared default; it stays null until either runs.
 */
package com.quadeno.inputmethod.labankey;

public class CustomSettingManager {
	private static CustomSettingManager$CustomSettingInterface currentSetting;
	/**
	 * Default setting, without customisation
	 */
	private static final CustomSettingManager$CustomSettingInterface defaultSetting = new CustomSettingManager$1();

	public static void setCustomSetting(CollectorCustomSetting s) {
		currentSetting = s;
	}

	public static void resetToDefault() {
		currentSetting = defaultSetting;
	}
}
