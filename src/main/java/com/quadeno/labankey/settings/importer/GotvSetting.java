/*
 * Holds one shared registry that maps each key of the other keyboard's saved preferences file to
 * an import item, which names a target preference key and a type tag. The first getInstance call
 * computes the file path on external storage and registers every item. The importer then fills
 * matching items from parsed entries through getImportItems and writes them all with applyAll. The
 * path and the item map are shared by all callers for the life of the process.
 */
package com.quadeno.labankey.settings.importer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.quadeno.labankey.settings.importer.item.GotvSettingBooleanItem;
import com.quadeno.labankey.settings.importer.item.GotvSettingImportItem;
import com.quadeno.labankey.settings.importer.item.GotvSettingIntegerItem;
import com.quadeno.labankey.settings.importer.item.GotvSettingStringItem;
import com.quadeno.labankey.settings.importer.item.GotvSettingsSetItem;
import com.quadeno.labankey.settings.importer.item.GotvSettingsShortcutItem;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GotvSetting {
	@SuppressWarnings("unused")
	private final static String TAG = GotvSetting.class.getSimpleName();
	
	/**
	 * Resolved against external storage, giving the external storage directory followed by
	 * /kynam.ime.gotiengviet/preferences.xml.
	 */
	private final static String relativeSettingsPath = "kynam.ime.gotiengviet" + File.separator + "preferences.xml";
	/**
	 * This is static but set only by the constructor, so it stays null until getInstance has run
	 * once. An empty value means storage was not mounted at that point.
	 */
	private static String settingsPath;
	/**
	 * The object is a LinkedHashMap behind the HashMap type, so applyAll follows the registration
	 * order below. Keys are the names as they appear in the file.
	 */
	private HashMap<String, GotvSettingImportItem> importItems = new LinkedHashMap<String, GotvSettingImportItem>();

	/**
	 * Singleton
	 */
	private static GotvSetting instance = null;

	/**
	 * The unlocked test skips synchronization once the instance exists. The second test, inside
	 * the lock, stops two threads that both saw null from building two instances.
	 */
	public static GotvSetting getInstance() {
		if (instance == null) {
			synchronized (GotvSetting.class) {
				if (instance == null) {
					instance = new GotvSetting();
				}
			}
		}
		return instance;
	}

	private GotvSetting() {

		// The path is fixed at first construction; mounting storage later does not change it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory()).append(File.separator).append(relativeSettingsPath);

			settingsPath = sb.toString();
		}
		else {
			settingsPath = "";
		}

		// Each item gets the source key, the target preference key and a type tag. The tag is set
		// apart from the item class: several boolean items, such as NumbersRow, carry STRING.
		importItems.put("SoundVolume", new GotvSettingIntegerItem("SoundVolume", "pref_new_keypress_sound_volume",
				GotvSetting$LbKeySettingType.INT));

		importItems.put("NumbersRow", new GotvSettingBooleanItem("NumbersRow", "show_number_row",
				GotvSetting$LbKeySettingType.STRING));

		// "Arrows" and "ShowArrowsOnTop" both target pref_navigation_key. Registration order decides
		// which one is saved last, so "ShowArrowsOnTop", registered later, is saved last.
		importItems.put("Arrows", new GotvSettingBooleanItem("Arrows", "pref_navigation_key",
				GotvSetting$LbKeySettingType.STRING));

		importItems.put("popup_on", new GotvSettingBooleanItem("popup_on", "popup_on", GotvSetting$LbKeySettingType.BOOLEAN));

		importItems.put("voice_mode", new GotvSettingStringItem("voice_mode", "voice_mic_mode",
				GotvSetting$LbKeySettingType.STRING));
		importItems.put("sound_on", new GotvSettingBooleanItem("sound_on", "sound_on", GotvSetting$LbKeySettingType.BOOLEAN));

		importItems
				.put("KeyHeightScaling",
						new GotvSettingIntegerItem("KeyHeightScaling", "keyboard_portrait_height_adjust",
								GotvSetting$LbKeySettingType.STRING));
		importItems.put("KeyHeightScalingLandscape", new GotvSettingIntegerItem("KeyHeightScalingLandscape",
				"keyboard_landscape_height_adjust", GotvSetting$LbKeySettingType.STRING));

		importItems.put("PreventFullScreen", new GotvSettingBooleanItem("PreventFullScreen",
				"pref_disable_fullscreen_mode", GotvSetting$LbKeySettingType.BOOLEAN));

		importItems.put("show_suggestions", new GotvSettingBooleanItem("show_suggestions", "show_suggestions_setting",
				GotvSetting$LbKeySettingType.STRING));
		importItems.put("auto_cap", new GotvSettingBooleanItem("auto_cap", "auto_cap", GotvSetting$LbKeySettingType.BOOLEAN));
		importItems.put("vibrate_on", new GotvSettingBooleanItem("vibrate_on", "vibrate_on", GotvSetting$LbKeySettingType.BOOLEAN));

		importItems.put("ShowCloseKey",
				new GotvSettingBooleanItem("ShowCloseKey", "pref_show_hide_keyboard_key", GotvSetting$LbKeySettingType.BOOLEAN));
		importItems.put("ShowArrowsOnTop",
				new GotvSettingBooleanItem("ShowArrowsOnTop", "pref_navigation_key", GotvSetting$LbKeySettingType.STRING));
		importItems.put("AlwaysDrawUppercase",
				new GotvSettingBooleanItem("AlwaysDrawUppercase", "pref_display_capital_letters",
						GotvSetting$LbKeySettingType.BOOLEAN));

		// Source and target keys differ here, so a value read under the first name is stored under
		// the second.
		importItems.put("pref_keyboard_layout_20100902", new GotvSettingStringItem("pref_keyboard_layout_20100902",
				"pref_keyboard_layout_20140103", GotvSetting$LbKeySettingType.STRING));

		importItems.put("KeyMap", new GotvSettingStringItem("KeyMap", "vietnamese_input_method_id",
				GotvSetting$LbKeySettingType.STRING));
		importItems.put("VibrateDuration",
				new GotvSettingIntegerItem("VibrateDuration", "pref_new_vibration_duration_settings",
						GotvSetting$LbKeySettingType.INT));

		// Macros is registered with an empty target key.
		importItems.put("Macros",
				new GotvSettingsShortcutItem("Macros", "", GotvSetting$LbKeySettingType.SHORTCUT_ITEM));
		importItems.put("IsInitialSyllableMacroEnabled", new GotvSettingBooleanItem("IsInitialSyllableMacroEnabled",
				"vi_quick_prefix", GotvSetting$LbKeySettingType.BOOLEAN));
		importItems.put("IsFinalSyllableMacroEnabled", new GotvSettingBooleanItem("IsFinalSyllableMacroEnabled",
				"vi_quick_suffix", GotvSetting$LbKeySettingType.BOOLEAN));
		importItems
				.put("RestoreMisspelledWord", new GotvSettingBooleanItem("RestoreMisspelledWord", "vi_spell_check",
						GotvSetting$LbKeySettingType.BOOLEAN));

		importItems.put("UseAlternativeTonePlacing", new GotvSettingBooleanItem("UseAlternativeTonePlacing",
				"vi_modern_style", GotvSetting$LbKeySettingType.BOOLEAN));

		importItems.put("LongPressKeyTimeout", new GotvSettingIntegerItem("LongPressKeyTimeout",
				"pref_key_longpress_timeout", GotvSetting$LbKeySettingType.INT));

		// selected_languages is the only SET item and targets enabled_subtypes.
		importItems.put("selected_languages",
				new GotvSettingsSetItem("selected_languages", "enabled_subtypes", GotvSetting$LbKeySettingType.SET));
	}

	/**
	 * save is called on every registered item, not only those found in the file. The order follows
	 * registration order.
	 */
	public final void applyAll(Context context, SharedPreferences prefs) {
		// Nothing is written when prefs is null. The map always has items after construction, so
		// the emptiness test only guards the loop.
		if (importItems != null && !importItems.isEmpty() && prefs != null) {
			for (Map.Entry<String, GotvSettingImportItem> entry : importItems.entrySet()) {
				entry.getValue().save(context, prefs);
			}
		}
	}

	/**
	 * Callers must call getInstance first, as GotvSettingImporter does, or this returns null.
	 */
	public static String getSettingsPath() {
		return settingsPath;
	}

	/**
	 * Returns the live map, not a copy, so items loaded through it are the same objects applyAll
	 * later saves.
	 */
	public final HashMap<String, GotvSettingImportItem> getImportItems() {
		return importItems;
	}
}
