/*
 * Reads the other keyboard's preferences file and applies it to this keyboard's default shared
 * preferences. Construction fills a process-wide table of localized values from resources and the
 * subtype list. importSettings gets the path from the GotvSetting registry, parses the file and
 * passes each entry whose name is registered to its import item. It then saves every registered
 * item and marks the import done. hasSettingsFile lets callers check for the file beforehand.
 */
package com.quadeno.labankey.settings.importer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.settings.importer.item.GotvSettingImportItem;
import com.quadeno.labankey.settings.parser.GotvSettingParser;
import com.quadeno.labankey.settings.parser.GotvSettingParser.SharePrefItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class GotvSettingImporter {
	private static final String TAG = GotvSettingImporter.class.getSimpleName();

	private SharedPreferences prefs;
	private Context context;

	/**
	 * A public, process-wide cache keyed by fixed names; it is rebuilt only when it is null or
	 * empty.
	 */
	public static HashMap<String, String> localizedValues;

	public GotvSettingImporter(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		loadLocalizedValues(context);
		this.context = context;
	}

	private static void loadLocalizedValues(Context context) {
		if (localizedValues == null || localizedValues.isEmpty()) {
			Resources res = context.getResources();
			localizedValues = new HashMap<String, String>();
			String[] keyboardSize = res.getStringArray(R.array.entries_keyboard_size_chooser);
			// Sizes are taken by position, index 0 for huge through 4 for tiny, and only when the
			// array has exactly five entries. Any other length leaves out all five keys.
			if (keyboardSize != null && keyboardSize.length == 5) {
				localizedValues.put("hugeKeyboardSize", keyboardSize[0]);
				localizedValues.put("bigKeyboardSize", keyboardSize[1]);
				localizedValues.put("normalKeyboardSize", keyboardSize[2]);
				localizedValues.put("smallKeyboardSize", keyboardSize[3]);
				localizedValues.put("tinyKeyboardSize", keyboardSize[4]);
			}

			localizedValues.put("suggestionShow", res.getString(R.string.string_gotv_setting_importer_01cc));
			localizedValues.put("suggestionHide", res.getString(R.string.setting_dont_show));

			localizedValues.put("navigationPopup", res.getString(R.string.navigation_key_hidden_value));
			localizedValues.put("navigationTop", res.getString(R.string.navigation_key_right_value));
			localizedValues.put("navigationBot", res.getString(R.string.navigation_key_left_value));

			localizedValues.put("showNumberRow", res.getString(R.string.show_number_row_always_value));
			localizedValues.put("hideNumberRow", res.getString(R.string.show_number_row_never_value));

			localizedValues.put("vniInputMethod", res.getString(R.string.vietnamese_input_method_value_vni));

			localizedValues.put("maxVibrationDuration", String.valueOf(res.getInteger(R.integer.vibration_duration_max_ms)));
			localizedValues.put("minVibrationDuration", String.valueOf(res.getInteger(R.integer.vibration_duration_min_ms)));

			localizedValues.put("minKeyLongpressTimeout", String.valueOf(res.getInteger(R.integer.key_longpress_timeout_min_ms)));
			localizedValues.put("maxKeyLongpressTimeout", String.valueOf(res.getInteger(R.integer.key_longpress_timeout_max_ms)));

      SubtypeManager subtype = SubtypeManager.getInstance(context);
			List<InputMethodSubtype> inputMethodSubtypes = subtype.getAllSubtypes();
			StringBuilder supportedLocales = new StringBuilder();
			// Null subtypes are skipped, and each locale is followed by ';', so locales vi and
			// en_US give "vi;en_US;".
			for (int i = 0; i < inputMethodSubtypes.size(); i++) {
				InputMethodSubtype imsub = inputMethodSubtypes.get(i);
				if (imsub != null)
					supportedLocales.append(imsub.getLocale()).append(";");
			}
			localizedValues.put("supportedLocale", supportedLocales.toString());
		}
	}

	public final void importSettings() throws FileNotFoundException {
		// Called first because the path is only set by the GotvSetting constructor.
		GotvSetting.getInstance();
		String path = GotvSetting.getSettingsPath();
		// An empty path, left when storage was unmounted, returns without writing anything or
		// setting imported_settings.
		if (!TextUtils.isEmpty(path)) {
			// A missing file throws FileNotFoundException, which skips applyAll and the flag. Any
			// other parse error yields null, yet every registered item is still saved and the flag
			// is still set.
			List<GotvSettingParser.SharePrefItem> parsed = parseSettings(path);

			if (parsed != null && !parsed.isEmpty()) {

				for (int i = 0; i < parsed.size(); i++) {
					GotvSettingParser.SharePrefItem item = parsed.get(i);

					HashMap<String, GotvSettingImportItem> items = GotvSetting.getInstance().getImportItems();

					// Entries with unregistered names are ignored, and a failure loading one item
					// is logged without stopping the rest.
					if (items.containsKey(item.name)) {
						GotvSettingImportItem importItem = items.get(item.name);
						if (importItem != null) {
							try {
								importItem.loadParsedItem(item);
							}
							catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
						
					}

				}
			}

			GotvSetting.getInstance().applyAll(context, prefs);

			// commit writes synchronously, so the flag is stored before importSettings returns.
			prefs.edit().putBoolean("imported_settings", true).commit();
		}
	}

	public static boolean hasSettingsFile() {
		GotvSetting.getInstance();
		String path = GotvSetting.getSettingsPath();
		if (!TextUtils.isEmpty(path)) {
			// Only existence is checked, not readability.
			File file = new File(path);
			return file.exists();
		}
		else
			return false;
	}

	private static List<GotvSettingParser.SharePrefItem> parseSettings(String path) throws FileNotFoundException {

		List<GotvSettingParser.SharePrefItem> parsed = null;
		try {
			parsed = GotvSettingParser.parseFile(path);
		}
		catch (FileNotFoundException ex){
			throw ex; 
		}
		catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return parsed;
	}

}
