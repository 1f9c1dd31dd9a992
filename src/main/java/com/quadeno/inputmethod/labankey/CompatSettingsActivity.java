/*
 * Builds the keyboard settings screen from a preference XML resource. It links seek-bar
 * preferences to shared preferences through value proxies and keeps list-preference summaries in
 * step with the stored values. onCreate looks up preferences, removes the ones the device or
 * resource flags do not support, and attaches click and change listeners. onResume refreshes the
 * summaries and checks whether this input method is enabled and set as default; if not, it shows a
 * settings dialog or the system picker instead of the import prompt. The activity registers as a
 * shared-preference listener in onCreate and unregisters in onDestroy, so stored changes,
 * including writes made by the proxies, reach onSharedPreferenceChanged.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.userdictionary.CompatUserDictionarySettings;
import com.android.inputmethodcommon.InputMethodSettingsActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.customviews.CustomDialogPreference;
import com.quadeno.customviews.CustomListPreference;
import com.quadeno.inputmethod.labankey.themes.KeyboardTheme;
import com.quadeno.inputmethod.labankeycloud.CloudActivity;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.KeyPressSoundManager;
import com.quadeno.labankey.SoundSelectActivity;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.async.ImportGotvSettingsAsync;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;
import com.quadeno.labankey.settings.importer.ImportGotvSettingsUtils;

/**
 * Input method settings.
 */

public class CompatSettingsActivity extends InputMethodSettingsActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		ImportGotvSettingsUtils.ImportGotvResponseListener{
	/**
	 * Dialog from LabanKeyUtils.showSettingsDialog, shown while this input method is not enabled;
	 * it is dismissed in onPause and before a new one is shown in onResume.
	 */
	private CustomDialog pendingDialog;
	/**
	 * Fetched at the end of onCreate and used by the delayed runnable in onResume to open the
	 * input-method picker.
	 */
	InputMethodManager inputMethodManager;
	private CustomListPreference portraitHeightAdjustPref;
	private CustomListPreference landscapeHeightAdjustPref;
	private CustomListPreference navigationKeyPref;
	private Preference aboutScreenPref;
	private Preference debugSettingsPref;
	SeekBarDialogPreference keypressSoundVolumePref;
	private Preference soundSettingsPref;
	private Preference themeSettingsPref;
	/**
	 * Theme captured in onCreate and again in onStop; onActivityResult compares it with the stored
	 * theme to decide whether to relaunch.
	 */
	private KeyboardTheme.ThemeId keyboardTheme;
	private CustomListPreference voiceMicModePref;
	private CustomListPreference autoCorrectionThresholdPref;
	private CheckBoxPreference nextWordPredictionPref;
	private CustomListPreference composingTextStylePref;
	private CustomListPreference vietnameseInputMethodPref;
	private CustomListPreference popupDismissDelayPref;
	private CustomListPreference suggestionsCountPref;
	private CustomListPreference showNumberRowPref;
	private CustomListPreference showSuggestionsPref;
	private CustomListPreference userLanguagePref;
	private PreferenceScreen effectSettingsScreen;
	private CustomDialogPreference resetKeySizePref;
	private CustomDialogPreference resetAllSettingsPref;
	private SeekBarDialogPreference increaseKeyWidthPref;
	private SeekBarDialogPreference increaseKeyHeightPref;
	private SeekBarDialogPreference adjustKeyTextSizePref;
	private Preference editPersonalDictionaryPref;
	private SubtypeManager subtypeManager;
	private Preference cloudSettingsPref;
	private CheckBoxPreference allowShortcutWithSuggestionPref;
	private SeekBarDialogPreference vibrationDurationPref;
	private CheckBoxPreference viMarkGesturePref;
    private Intent launchIntent;
	private PreferenceCategory layoutCategoryPref;
	/**
	 * Cleared by clicks that open another screen, so the next onResume skips the import prompt;
	 * the non-changing branch of onResume sets it back to true.
	 */
	boolean showImportDialog;
	/**
	 * Kept so that onResume does not open a second import dialog while one is already showing.
	 */
	private CustomDialog importDialog;
	private boolean hasInputMethod;
	/**
	 * Updated only when hasInputMethod is true, so it keeps its previous value on a resume where
	 * the input method is not found.
	 */
	private boolean isDefaultInputMethod;
	private SharedPreferences sharedPreferences;

	/**
	 * Null-tolerant because several preferences may be missing from the XML or removed in
	 * onCreate.
	 */
	private static void setPreferenceEnabled(final Preference pref, final boolean enabled) {
		if (null != pref) pref.setEnabled(enabled);
	}

	/**
	 * Next-word prediction can be toggled only when the auto-correction threshold is not the off
	 * value from resources; this runs in onCreate and after every preference change.
	 */
	private void updateNextWordPredictionEnabled() {
		if (null != autoCorrectionThresholdPref) {
			final String autoCorrectionOff = getResources().getString(
					R.string.auto_correction_threshold_mode_index_off);
			final String currentAutoCorrectionSetting = autoCorrectionThresholdPref.getValue();
			final boolean autoCorrectionEnabled =
					!currentAutoCorrectionSetting.equals(autoCorrectionOff);
			setPreferenceEnabled(nextWordPredictionPref, autoCorrectionEnabled);
		}
	}

	@Override
	public void onCreate(final Bundle savedState) {
		super.onCreate(savedState);
		LabanKeyUtils.showSetupViewIfNeeded(this);

		SettingsValues.isRegionAndLanguageSupported(this);

		a(R.string.prefs_screen_debug);
		b(R.string.prefs_region_and_language);
		// The XML has to be inflated before any findPreference call below, or every lookup would
		// return null.
		addPreferencesFromResource(R.xml.prefs);

		final Resources res = getResources();
		SubtypeLocale.init(this);
		subtypeManager = SubtypeManager.getInstance(this);
		sharedPreferences = getPreferenceManager().getSharedPreferences();
		// Paired with the unregister in onDestroy; until then every stored change is routed to
		// onSharedPreferenceChanged.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		final PreferenceScreen languagesPref =
				(PreferenceScreen) findPreference("pref_languages_settings");
		languagesPref.addPreference(a());
		a().setOrder(-1);

		userLanguagePref =
				(CustomListPreference) findPreference("pref_user_settings_language");
		autoCorrectionThresholdPref =
				(CustomListPreference) findPreference("auto_correction_threshold");
		nextWordPredictionPref =
				(CheckBoxPreference) findPreference("next_word_prediction");
		updateNextWordPredictionEnabled();

		effectSettingsScreen =
				(PreferenceScreen) findPreference("pref_effect_settings");
		findPreference("pref_suggestion_correction_settings");
		final PreferenceGroup devCategory =
				(PreferenceGroup) findPreference("gesture_typing_settings");
		final PreferenceGroup miscCategory =
				(PreferenceGroup) findPreference("misc_settings");
		debugSettingsPref = findPreference("debug_settings");

		// The debug entry is taken out of the misc category whenever it exists, so it never
		// appears on this screen.
		if (null != debugSettingsPref)
			miscCategory.removePreference(debugSettingsPref);

		aboutScreenPref = findPreference("about_screen");
		if (aboutScreenPref != null) {
            aboutScreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
	                // Suppresses the import prompt on the onResume that follows a return from the
	                // about screen.
	                showImportDialog = false;
                    Intent aboutActivity = new Intent(CompatSettingsActivity.this, AboutActivity.class);
                    startActivity(aboutActivity);
                    // Returning false reports the click as unhandled, so the preference's default
                    // click handling still runs.
                    return false;
                }
            });
		}
		voiceMicModePref =
				(CustomListPreference) findPreference("voice_mic_mode");
		showNumberRowPref =
				(CustomListPreference) findPreference("show_number_row");
		// Seeds a default mode when nothing is stored yet, so updateNumberRowSummary can find a
		// matching entry.
		if (null == showNumberRowPref.getValue()) {
			String mode = SettingsValues.getDefaultNumberRowMode(sharedPreferences, this);
			showNumberRowPref.setValue(mode);
		}
		showSuggestionsPref =
				(CustomListPreference) findPreference("show_suggestions_setting");
		vietnameseInputMethodPref =
				(CustomListPreference) findPreference("vietnamese_input_method_id");
		suggestionsCountPref =
				(CustomListPreference) findPreference("keyboard_suggestions_count_in_strip");
		landscapeHeightAdjustPref =
				(CustomListPreference) findPreference("keyboard_landscape_height_adjust");
		portraitHeightAdjustPref =
				(CustomListPreference) findPreference("keyboard_portrait_height_adjust");
		composingTextStylePref =
				(CustomListPreference) findPreference("composing_text_style");
		navigationKeyPref =
				(CustomListPreference) findPreference("pref_navigation_key");
		resetAllSettingsPref =
				(CustomDialogPreference) findPreference("pref_reset_all_settings");
		resetKeySizePref =
				(CustomDialogPreference) findPreference("pref_reset_all_settings_key_size");

        // Kept for restartActivity, which reuses and modifies this intent to relaunch the screen.
        launchIntent = getIntent();
		// Reset-all uses the listener that logs a count and relaunches; reset-key-size uses the
		// one that logs a count and refreshes the key-size summaries.
		resetAllSettingsPref.setOnPreferenceChangeListener(autoCorrectionChangeListener);
		resetKeySizePref.setOnPreferenceChangeListener(keySizeChangeListener);

		layoutCategoryPref =
				(PreferenceCategory) findPreference("pref_layout_category_settings");
		// The voice mic mode preference is removed when the resource flag has_settings_key is
		// false.
		if (!res.getBoolean(R.bool.has_settings_key))
			layoutCategoryPref.removePreference(voiceMicModePref);

		vibrationDurationPref =
				(SeekBarDialogPreference) findPreference("pref_new_vibration_duration_settings");
		// Without a vibrator, the vibrate toggle and the duration preference are removed from the
		// effects screen; the field still holds the preference, and updateSoundPreferenceStates
		// also disables it because hasVibrator is false.
		if (!VibratorUtils.getInstance(this).hasVibrator()) {
			if (null != effectSettingsScreen) {
				effectSettingsScreen.removePreference(findPreference("vibrate_on"));
				effectSettingsScreen.removePreference(vibrationDurationPref);
			}
		}

		if (null != vibrationDurationPref) {
			SharedPreferences prefs = sharedPreferences;
			Resources resources = res;

			SeekBarDialogPreference pref = vibrationDurationPref;
			if (null != pref) {
				// SeekBarDialogPreference hands default, storage, loading, formatting and preview
				// to this proxy; values are stored as ints under the key the preference supplies.
				pref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
					@Override
					public int defaultValue() {
						return SettingsValues.getDefaultVibrationDuration(resources);
					}

					@Override
					public void saveValue(int value, String key) {
						prefs.edit().putInt(key, value).apply();
					}

					@Override
					public void removeValue(String key) {
						prefs.edit().remove(key).apply();
					}

					@Override
					public int loadValue(String key) {
						// The key argument is ignored, and the value is read through
						// SettingsValues, which supplies its own fallback.
						return SettingsValues.getVibrationDuration(prefs, resources);
					}

					@Override
					public String formatValue(int value) {
						// A negative value is shown as the system default; for example 20 is shown
						// with the milliseconds unit, while -1 shows the system-default label.
						if (value >= 0) {
							return resources.getString(R.string.abbreviation_unit_milliseconds,
									value);
						} else {
							return resources.getString(R.string.settings_system_default);
						}
					}

					@Override
					public void previewValue(int vibrationDuration) {
						// Preview vibrates once for the selected duration so the user feels it
						// before saving.
						VibratorUtils.getInstance(CompatSettingsActivity.this).vibrate(vibrationDuration);
					}
				});
			}
		}

		final boolean needPopupDismissDelay = res.getBoolean(R.bool.config_enable_show_popup_delay_settings);
		popupDismissDelayPref =
				(CustomListPreference) findPreference("pref_key_preview_popup_dismiss_delay");
		// When the resource flag turns the feature off, the popup toggle and the dismiss-delay
		// list are both removed; otherwise the delay is enabled only while popups are on, and
		// onSharedPreferenceChanged keeps that in sync on "popup_on".
		if (!needPopupDismissDelay) {
			effectSettingsScreen.removePreference(findPreference("popup_on"));
			if (null != miscCategory) {
				miscCategory.removePreference(popupDismissDelayPref);
			}
		} else {
			final boolean isPopupEnabled = SettingsValues.isKeyPreviewPopupEnabled(sharedPreferences, res);
			setPreferenceEnabled(popupDismissDelayPref, isPopupEnabled);
		}

		// The whole gesture-typing category is dropped from the root screen when the resource flag
		// is false.
		if (!res.getBoolean(R.bool.config_enable_show_gesture_typing_settings)) {
			PreferenceScreen screen = getPreferenceScreen();
			screen.removePreference(devCategory);
		}

		keypressSoundVolumePref =
				(SeekBarDialogPreference) findPreference("pref_new_keypress_sound_volume");

		if (keypressSoundVolumePref != null) {
			SharedPreferences prefs = sharedPreferences;
			Resources resources = res;
			SeekBarDialogPreference pref = keypressSoundVolumePref;
			if (null != pref) {
				pref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
					@Override
					public int defaultValue() {
						return SettingsValues.getDefaultKeypressSoundVolume(resources);
					}

					@Override
					public void saveValue(int value, String key) {
						prefs.edit().putInt(key, value).apply();
					}

					@Override
					public void removeValue(String key) {
						prefs.edit().remove(key).apply();
					}

					@Override
					public int loadValue(String key) {
						return SettingsValues.getKeypressSoundVolume(prefs, resources);
					}

					@Override
					public String formatValue(int value) {
						if (value >= 0) {
							return String.valueOf(value);
						} else {
							return resources.getString(R.string.settings_system_default);
						}
					}

					@Override
					public void previewValue(int soundVolume) {
						// Maps the slider position to the 0..1 range the sound player takes, for
						// example 50 with a maximum of 100 gives 0.5; the float cast avoids
						// integer division, which would give 0.
						final float soundVolumeForPlayer = soundVolume / (float)keypressSoundVolumePref.getMaxValue();
						KeyPressSoundManager.getInstance().playSound(0, soundVolumeForPlayer);
					}
				});
			}
		}

		// Recorded so a later theme change made in ThemeSlideActivity can be detected in
		// onActivityResult.
		keyboardTheme = SettingsValues.getKeyboardTheme(this, sharedPreferences);

		soundSettingsPref = findPreference("pref_key_sound_settings");
		soundSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg) {
				showImportDialog = false;
                Intent intent2Sound = new Intent(CompatSettingsActivity.this,
                        SoundSelectActivity.class);
                startActivity(intent2Sound);
                return false;
            }
        });
        themeSettingsPref = findPreference("pref_key_theme_settings");
        themeSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg) {
	            showImportDialog = false;
                Intent intent2Theme = new Intent(CompatSettingsActivity.this, ThemeSlideActivity.class);
                // Request code 0 marks the theme screen in onActivityResult.
                startActivityForResult(intent2Theme, 0);
                return false;
            }
        });

        cloudSettingsPref = findPreference("pref_key_cloud_settings");
        cloudSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
	            showImportDialog = false;
                // Request code 1 marks the cloud screen; a RESULT_OK from it always relaunches
                // this activity.
                startActivityForResult(new Intent(CompatSettingsActivity.this,
                        CloudActivity.class), 1);
                return false;
            }
        });
        // Sets the initial enabled state of the vibration and sound preferences;
        // onSharedPreferenceChanged repeats this after every change.
        updateSoundPreferenceStates(sharedPreferences, res);

		final SharedPreferences prefs = sharedPreferences;
		final Resources resources = res;

		final String prefName = "pref_key_longpress_timeout";
		SeekBarDialogPreference pref =
				(SeekBarDialogPreference) findPreference(prefName);
		if (null != pref) {
			// Long-press timeout proxy: the value is always formatted in milliseconds and has no
			// preview.
			pref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
				@Override
				public int defaultValue() {
					return SettingsValues.getDefaultLongPressTimeout(resources);
				}

				@Override
				public void saveValue(int value, String key) {
					prefs.edit().putInt(key, value).apply();
				}

				@Override
				public void removeValue(String key) {
					prefs.edit().remove(key).apply();
				}

				@Override
				public int loadValue(String key) {
					return SettingsValues.getLongPressTimeout(prefs, resources);
				}

				@Override
				public String formatValue(int value) {
					return resources.getString(R.string.abbreviation_unit_milliseconds, value);
				}

				@Override
				public void previewValue(int lpTimeout) {
				}
			});
		}

		final SharedPreferences keyWidthPreferences = sharedPreferences;

		this.increaseKeyWidthPref =
				(SeekBarDialogPreference) findPreference("pref_increase_key_width");
		if (null != increaseKeyWidthPref) {

			increaseKeyWidthPref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
				@Override
				public int defaultValue() {
					return SettingsValues.getDefaultKeyWidthIncrease(resources);
				}

				@Override
				public void saveValue(int value, String key) {
					keyWidthPreferences.edit().putInt(key, value).apply();
				}

				@Override
				public void removeValue(String key) {
					keyWidthPreferences.edit().remove(key).apply();
				}

				@Override
				public int loadValue(String key) {
					// Unlike the vibration and volume proxies, the key is passed through, so the
					// stored value depends on the key the preference uses;
					// updateKeyHeightSummaries reads these values under per-theme keys.
					return SettingsValues.getKeyWidthIncrease(key, keyWidthPreferences, resources);
				}

				@Override
				public String formatValue(int value) {
					return resources.getString(R.string.abbreviation_unit_percent, value);
				}

				@Override
				public void previewValue(int value) {
				}
			});
		}

		final SharedPreferences keyHeightPreferences = sharedPreferences;

		this.increaseKeyHeightPref =
				(SeekBarDialogPreference) findPreference("pref_increase_key_height");
		if (null != increaseKeyHeightPref) {

			increaseKeyHeightPref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
				@Override
				public int defaultValue() {
					return SettingsValues.getDefaultKeyHeightIncrease(resources);
				}

				@Override
				public void saveValue(int value, String key) {
					keyHeightPreferences.edit().putInt(key, value).apply();
				}

				@Override
				public void removeValue(String key) {
					keyHeightPreferences.edit().remove(key).apply();
				}

				@Override
				public int loadValue(String key) {
					return SettingsValues.getKeyHeightIncrease(key, keyHeightPreferences, resources);
				}

				@Override
				public String formatValue(int value) {
					return resources.getString(R.string.abbreviation_unit_percent, value);
				}

				@Override
				public void previewValue(int value) {
				}
			});
		}

		final SharedPreferences textSizePreferences = sharedPreferences;

		this.adjustKeyTextSizePref =
				(SeekBarDialogPreference) findPreference("pref_adjust_key_text_size");
		if (null != adjustKeyTextSizePref) {

			adjustKeyTextSizePref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
				@Override
				public int defaultValue() {
					return SettingsValues.getDefaultKeyTextSize(resources);
				}

				@Override
				public void saveValue(int value, String key) {
					textSizePreferences.edit().putInt(key, value).apply();
				}

				@Override
				public void removeValue(String key) {
					textSizePreferences.edit().remove(key).apply();
				}

				@Override
				public int loadValue(String key) {
					return SettingsValues.getKeyTextSize(key, textSizePreferences, resources);
				}

				@Override
				public String formatValue(int value) {
					return resources.getString(2131165605, value);
				}

				@Override
				public void previewValue(int value) {
				}
			});
		}

		final String hguideHeightKey = "split_keyboard_scale_landscape";
		// Both split-keyboard scale preferences share one proxy from bindSeekBarPreference and
		// differ only in key.
		bindSeekBarPreference(
				sharedPreferences,
				res,
				hguideHeightKey);

		final String hguideHeightPortraitKey = "split_keyboard_scale_portrait";
		bindSeekBarPreference(
				sharedPreferences,
				res,
				hguideHeightPortraitKey);

		editPersonalDictionaryPref = findPreference("edit_personal_dictionary");
		editPersonalDictionaryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent2DictionarySettings = new Intent(CompatSettingsActivity.this, CompatUserDictionarySettings.class);
				intent2DictionarySettings.putExtra("locale", "");
				startActivity(intent2DictionarySettings);
				return false;
			}
		});

		allowShortcutWithSuggestionPref = (CheckBoxPreference) findPreference("pref_allow_shortcut_with_suggestion");

		// Seeds a default suggestions mode when none is stored, so updateSuggestionsSummary finds
		// a valid index.
		if (null == showSuggestionsPref.getValue()) {
			String mode = SettingsValues.getDefaultShowSuggestionsMode(this);
			showSuggestionsPref.setValue(mode);
		}

		viMarkGesturePref = (CheckBoxPreference)findPreference("vi_mark_gesture");
		// The Vietnamese mark-gesture option is taken out of its category whenever it exists.
		if (null != viMarkGesturePref)
			((PreferenceCategory)findPreference("pref_vietnamese_settings")).removePreference(viMarkGesturePref);
		// restartActivity puts false here so a relaunched screen skips the import prompt; a normal
		// launch defaults to true.
		if (launchIntent != null)
			showImportDialog = launchIntent.getBooleanExtra("extra_show_import_dialog", true);
		else
			showImportDialog = true;

		// Prepares the key-press sound player used by the volume preview.
		KeyPressSoundManager.getInstance().initialize(this);
		Context context = getBaseContext();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// A nested PreferenceScreen opens in its own dialog; its window background is set to white
		// when the dialog, window and decor view all exist.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if (preference != null && preference instanceof PreferenceScreen) {
			PreferenceScreen ps = (PreferenceScreen)preference;
			if (ps.getDialog() != null)
				if (ps.getDialog().getWindow() != null)
					if (ps.getDialog().getWindow().getDecorView() != null) {
						ps.getDialog().getWindow().getDecorView().setBackgroundColor(getResources().getColor(android.R.color.white));
					}
		}
		// Returns false whatever the superclass returned.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A theme result triggers a relaunch only when the stored theme name differs from the one
	    // captured earlier, so confirming the same theme does not reload the screen.
	    if(requestCode == 0) {
	        if (resultCode == RESULT_OK) {
                String selectedTheme = SettingsValues.getKeyboardTheme(this, sharedPreferences).name;
	            if (!TextUtils.equals(selectedTheme, keyboardTheme.name)) {
	                restartActivity();
	            }
	        }
	    } else if (requestCode == 1) {
	        if (resultCode == RESULT_OK) {
	            restartActivity();
	        }
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SettingsValues.isRegionAndLanguageSupported(this)) {
			final DialogPreference alphabetSubScreen = a();
			if (null != alphabetSubScreen)
				alphabetSubScreen.setTitle((getApplicationContext().getString(R.string.prefs_region_and_language)));
		}
		// The voice mic preference is removed from the layout category when voice input is
		// unavailable; otherwise its summary is refreshed.
		if (SubtypeSwitcher.getInstance().isVoiceInputAvailable()) {
			updateVoiceMicSummary();
		} else {
			layoutCategoryPref.removePreference(voiceMicModePref);
		}

		final Resources res = getResources();
		setTitle(res.getString(R.string.english_ime_settings));

		final String [] languages = getResources().getStringArray(R.array.user_settings_languages);
		final String currentConfiguration = userLanguagePref.getValue();
		int index = userLanguagePref.findIndexOfValue(currentConfiguration);
		// The summary is the display string at the same index as the stored value in the language
		// list.
		userLanguagePref.setSummary(languages[index]);

		updateNumberRowSummary();
		updateSuggestionsSummary();
		updatePopupDelaySummary();
		updateVietnameseInputSummary();
		updateSuggestionCountSummary();
		updatePortraitHeightSummary();
		updateLandscapeHeightSummary();
		updateComposingStyleSummary();
		updateNavigationKeySummary();
		updateThemeSummary();
		updateSoundSummary();

		// The personal dictionary editor and the shortcut-with-suggestion option are enabled only
		// while shortcuts are allowed, which defaults to false.
		boolean isInPersonalizedDict = sharedPreferences
				.getBoolean("pref_allow_the_use_of_shortcut", false);
		editPersonalDictionaryPref.setEnabled(isInPersonalizedDict);
		allowShortcutWithSuggestionPref.setEnabled(isInPersonalizedDict);

		// Prevent case when there is not any input method has been enabled
		InputMethodInfo vnkeyIME = ImfUtils.getInputMethodInfoOfThisIme(this);
		hasInputMethod = vnkeyIME != null;
		if (hasInputMethod) {
			// The input method is the default when its id equals the system DEFAULT_INPUT_METHOD
			// secure setting.
			isDefaultInputMethod = vnkeyIME.getId().equals(android.provider.Settings.Secure.getString(
					CompatSettingsActivity.this.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD));
		}

		// Set when the user is sent to enable or choose the input method, and in that case the
		// import prompt is skipped on this resume.
		boolean changing = false;
		if (!hasInputMethod) {
			// Any earlier dialog is dismissed first so only the newest one is held in
			// pendingDialog.
			if (null != pendingDialog && pendingDialog.isShowing()) {
				pendingDialog.dismiss();
				pendingDialog = null;
			}

			pendingDialog = LabanKeyUtils.showSettingsDialog(this);
			changing = true;
		} else if (!isDefaultInputMethod) {

			if (null != inputMethodManager) {
				// The picker is opened one second later through a Handler on the thread running
				// onResume.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						inputMethodManager.showInputMethodPicker();
					}
				}, 1000);
			}
			changing = true;
		}

		if (!changing) {
	        // Prevent import dialog shown up after checking Laban key default ime.
			final boolean importedSettings = sharedPreferences.getBoolean("imported_settings", false);
			final boolean isNewUser = sharedPreferences.getBoolean("is_new_user", false);
			final boolean repliedQuestion = sharedPreferences.getBoolean("replied_import_settings_question", false);
			boolean fileExists = GotvSettingImporter.hasSettingsFile();
			// All six conditions must hold: not yet imported, question not answered, new user,
			// settings file present, prompt not suppressed, and no import dialog already showing.
			if (!importedSettings && !repliedQuestion && isNewUser && fileExists && showImportDialog
	                && (importDialog == null || !importDialog.isShowing())) {
				importDialog = ImportGotvSettingsUtils.showImportDialog(CompatSettingsActivity.this, this);
			}
			// Re-arms the prompt for the next resume, after any click suppression has done its
			// job.
			showImportDialog = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		((LabanKeyApp) getApplication()).onActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		((LabanKeyApp) getApplication()).onActivityStop(this);
		// Captured when the screen leaves the foreground, so the comparison in onActivityResult
		// sees only changes made in the launched screen.
		keyboardTheme = SettingsValues.getKeyboardTheme(this, getPreferenceManager().getSharedPreferences());
	}

	@Override
	public void onDestroy() {
		final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// Unregistered before the superclass teardown, so no change callback runs on a destroyed
		// activity.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here so the dialog is not left attached after the activity is paused; onResume
		// shows a fresh one when needed.
		if (null != pendingDialog && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
	}

	/**
	 * Maps the stored sound to its index and then to its display name for the sound-settings
	 * summary.
	 */
	private void updateSoundSummary() {
		String selectedSound = SettingsValues.getKeyboardSound(this, sharedPreferences);
		int index = SettingsValues.getKeyboardSoundIndex(getResources(), selectedSound);
		String soundName = SettingsValues.getKeyboardSoundName(getResources(), index);
		if (soundSettingsPref != null)
			soundSettingsPref.setSummary(soundName);
	}

    /**
     * Logs the "rsa" counter and relaunches; returning false rejects the new value, so the reset
     * preference itself stores nothing.
     */
    private Preference.OnPreferenceChangeListener autoCorrectionChangeListener =
		    new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference pref, final Object newValue) {
					CounterLogger.count(getApplicationContext(), "rsa", 1);
					restartActivity();
					return false;
				}
			};

	private Preference.OnPreferenceChangeListener keySizeChangeListener =
			new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference pref, final Object newValue) {
					// Logs the "rsz" counter and refreshes the key-size summaries; returning false
					// likewise keeps the dialog preference from storing a value.
					CounterLogger.count(getApplicationContext(), "rsz", 1);
					updateKeyHeightSummaries();
					return false;
				}
			};

	/**
	 * Reselects the portrait and landscape height-adjust entries from storage and rewrites the
	 * text-size, width and height summaries for the current theme.
	 */
	public final void updateKeyHeightSummaries() {
		final Resources res = getResources();
		if (null != sharedPreferences && null != res) {

			// Height adjust
			final int[] valueArray = res.getIntArray(R.array.keyboard_height_adjust_values);
			// The stored string is read as an index into the height-adjust values; an index
			// outside the array, for example 7 when the array has 5 entries, falls back to the
			// resource default.
			int currentHeightPort = Integer.parseInt(sharedPreferences.getString(
					"keyboard_portrait_height_adjust", res.getString(R.string.keyboard_height_adjust_default)));
			if (currentHeightPort < 0 || currentHeightPort >= valueArray.length) {
				currentHeightPort = Integer.parseInt(res.getString(R.string.keyboard_height_adjust_default));
			}
			if (null != portraitHeightAdjustPref) {
				portraitHeightAdjustPref.setValueIndex(currentHeightPort);
			}

			int currentHeightLand = Integer.parseInt(sharedPreferences.getString(
					"keyboard_landscape_height_adjust", res.getString(R.string.keyboard_height_adjust_default)));
			if (currentHeightLand < 0 || currentHeightLand >= valueArray.length) {
				currentHeightLand = Integer.parseInt(res.getString(R.string.keyboard_height_adjust_default));
			}
			if (null != landscapeHeightAdjustPref) {
				landscapeHeightAdjustPref.setValueIndex(currentHeightLand);
			}

			final KeyboardTheme.ThemeId keyboardTheme =
					SettingsValues.getKeyboardTheme(this, sharedPreferences);

			// Key sizes are stored per theme
			final String textSize = "pref_adjust_key_text_size" + keyboardTheme.name;
			final int keyTextSize = SettingsValues.getKeyTextSize(textSize, sharedPreferences, res);
			final String summaryTextSize = res.getString(
					2131165605, keyTextSize);
			if (null != adjustKeyTextSizePref)
				adjustKeyTextSizePref.setSummary(summaryTextSize);

			// The key is the base name with the theme name appended, so for a theme named T the
			// width is read from "pref_increase_key_widthT".
			final String width = "pref_increase_key_width" + keyboardTheme.name;
			final int keyWidth = SettingsValues.getKeyWidthIncrease(width, sharedPreferences, res);
			final String summaryWidth = res.getString(
					R.string.abbreviation_unit_percent, keyWidth);
			if (null != increaseKeyWidthPref)
				increaseKeyWidthPref.setSummary(summaryWidth);

			final String height = "pref_increase_key_height" + keyboardTheme.name;
			final int keyHeight = SettingsValues.getKeyHeightIncrease(height, sharedPreferences, res);
			final String summaryHeight = res.getString(
					R.string.abbreviation_unit_percent, keyHeight);
			if (null != increaseKeyHeightPref) {
				increaseKeyHeightPref.setSummary(summaryHeight);
			}

		}
	}

	/**
	 * Relaunches this screen without animation: transitions are overridden around finish,
	 * CLEAR_TOP and NO_ANIMATION are added, and the extra stops the new instance from showing the
	 * import prompt.
	 */
	final void restartActivity() {
		overridePendingTransition(0, 0);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent.putExtra("extra_show_import_dialog", false);

        finish();
		overridePendingTransition(0, 0);
		startActivity(launchIntent);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		// Key-specific work runs first, and the refreshes after the try block run for every key.
		if (key.equals("popup_on")) {
			setPreferenceEnabled(popupDismissDelayPref, prefs.getBoolean("popup_on", true));
		} else if (key.equals("enabled_subtypes")) {
			// A change in enabled subtypes reloads them in the subtype manager before the screen
			// is updated.
			subtypeManager.reloadEnabledSubtypes(this);
			b();
		} else if (key.equals("keyboard_portrait_height_adjust")) {
			updatePortraitHeightSummary();
		} else if (key.equals("keyboard_landscape_height_adjust")) {
			updateLandscapeHeightSummary();
		} else if (key.equals("vietnamese_input_method_id")) {
			updateVietnameseInputSummary();
		} else if (key.equals("vietnamese_input_method_id")) {
			updateVietnameseInputSummary();
		} else if (key.equals("composing_text_style")) {
			updateComposingStyleSummary();
		} else if (key.equals("keyboard_suggestions_count_in_strip")) {
			updateSuggestionCountSummary();
		} else if (key.equals("pref_allow_the_use_of_shortcut")) {
			boolean isInPersonalizedDict = prefs
					.getBoolean("pref_allow_the_use_of_shortcut", false);
			editPersonalDictionaryPref.setEnabled(isInPersonalizedDict);
			allowShortcutWithSuggestionPref.setEnabled(isInPersonalizedDict);
		} else if (key.equals("pref_keyboard_layout_20140103")) {
			updateThemeSummary();
		} else if (key.equals("pref_keyboard_sound")) {
			updateSoundSummary();
		} else if (key.equals("pref_send_usage_statistics_key")) {
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			// Analytics opt-out follows the usage-statistics toggle, which counts as on when it
			// has no stored value.
			ga.setAppOptOut(!prefs.getBoolean("pref_send_usage_statistics_key", true));
		} else if (key.equals("pref_user_settings_language")) {
			// A change of UI language relaunches the screen through restartActivity.
			restartActivity();
		}

		// Logging failures are swallowed so the refreshes below still run.
		try {
			ReportLogUtils.logSettingChange(this, prefs, key);
		} catch (Exception e) {
		}
		// These run on every change, so summaries and enabled states stay current whatever key
		// changed.
		updateNextWordPredictionEnabled();
		updateVoiceMicSummary();
		updateNumberRowSummary();
		updateSuggestionsSummary();
		updatePopupDelaySummary();
		updateNavigationKeySummary();
		updateSoundPreferenceStates(prefs, getResources());
	}

	/**
	 * The summary is the display mode at the stored value's index; nothing is set when the value
	 * is not in the list (index -1).
	 */
	private void updateSuggestionsSummary() {
		if (null != showSuggestionsPref) {
			final String suggestionsMode = showSuggestionsPref.getValue();
			int suggestionModeIndex = showSuggestionsPref.findIndexOfValue(suggestionsMode);
			if (suggestionModeIndex != -1) {
				String[] displaySuggestionsModes = getResources().getStringArray(
						R.array.suggestions_mode);
				String displaySuggestionsMode = displaySuggestionsModes[suggestionModeIndex];
				showSuggestionsPref.setSummary(displaySuggestionsMode);
			}
		}
	}

	private void updateNumberRowSummary() {
		if (null != showNumberRowPref) {
			final String numberRowMode = showNumberRowPref.getValue();
			int numberRowModeIndex = showNumberRowPref.findIndexOfValue(numberRowMode);

			if (numberRowModeIndex != -1) {
				String[] displayNumberRowModes = getResources().getStringArray(
						R.array.number_row_mode);
				String displayNumberRowMode = displayNumberRowModes[numberRowModeIndex];
				showNumberRowPref.setSummary(displayNumberRowMode);
			}
		}
	}

	/**
	 * The navigation-key summary is the display mode at the index of the stored value.
	 */
	private void updateNavigationKeySummary() {
		if (null != navigationKeyPref) {
			final String [] modes = getResources().getStringArray(R.array.navigation_key_mode);
			final String currentMode = navigationKeyPref.getValue();
			int index = navigationKeyPref.findIndexOfValue(currentMode);
			String displayMode = modes[index];
			navigationKeyPref.setSummary(displayMode);
		}
	}

	private void updateVietnameseInputSummary() {
		final String [] modes = getResources().getStringArray(R.array.vietnamese_input_modes);
		final String currentMode = vietnameseInputMethodPref.getValue();
		int modeIndex = vietnameseInputMethodPref.findIndexOfValue(currentMode);
		vietnameseInputMethodPref.setSummary(modes[modeIndex]);
	}

	/**
	 * The summary comes from the preference's own entries, and nothing is set when it has none.
	 */
	private void updatePopupDelaySummary() {
		if (null != popupDismissDelayPref) {
			CustomListPreference pref = popupDismissDelayPref;
			final CharSequence [] summaries = pref.getEntries();
				if (null != summaries && summaries.length > 0) {
					final String currentMode = pref.getValue();
					int modeIndex = pref.findIndexOfValue(currentMode);
					pref.setSummary(summaries[modeIndex]);
				}
		}
	}

	private void updateVoiceMicSummary() {
		if (null != voiceMicModePref) {
			final String [] voiceMicModes = getResources().getStringArray(R.array.voice_mic_mode);
			final String voiceMicMode = voiceMicModePref.getValue();
			int voiceModeIndex = voiceMicModePref.findIndexOfValue(voiceMicMode);
			voiceMicModePref.setSummary(voiceMicModes[voiceModeIndex]);
		}
	}

	/**
	 * Vibration duration is enabled only with a vibrator and vibrate_on; volume and the sound
	 * screen follow sound_on; both booleans default to resource values when unset.
	 */
	private void updateSoundPreferenceStates(final SharedPreferences prefs, final Resources res) {
		if (null != vibrationDurationPref) {
			final boolean vibrationSupported = VibratorUtils.getInstance(this).hasVibrator();
			final boolean vibrateOn = prefs.getBoolean("vibrate_on",
					res.getBoolean(R.bool.config_default_vibration_enabled));
			setPreferenceEnabled(vibrationDurationPref, vibrationSupported && vibrateOn);
		}
		final boolean soundOn = prefs.getBoolean("sound_on",
				res.getBoolean(R.bool.config_default_sound_enabled));

		if (null != keypressSoundVolumePref) {
			setPreferenceEnabled(keypressSoundVolumePref, soundOn);
		}
		if (null != soundSettingsPref) {
			setPreferenceEnabled(soundSettingsPref, soundOn);
		}
	}

	/**
	 * Portrait and landscape summaries use the same options array, indexed by the stored value's
	 * position.
	 */
	private void updatePortraitHeightSummary() {
		final String [] modes = getResources().getStringArray(
				R.array.keyboard_height_adjust_options);
		final String currentMode = portraitHeightAdjustPref.getValue();
		int modeIndex = portraitHeightAdjustPref.findIndexOfValue(currentMode);
		portraitHeightAdjustPref.setSummary(modes[modeIndex]);
	}

	private void updateLandscapeHeightSummary() {
		final String [] modes = getResources().getStringArray(
				R.array.keyboard_height_adjust_options);
		final String currentMode = landscapeHeightAdjustPref.getValue();
		int modeIndex = landscapeHeightAdjustPref.findIndexOfValue(currentMode);
		landscapeHeightAdjustPref.setSummary(modes[modeIndex]);
	}

	private void updateComposingStyleSummary() {
		final Resources res = getApplicationContext().getResources();
		final String[] modes = res.getStringArray(R.array.composing_style_index_options);
		final String currentMode = composingTextStylePref.getValue();
		int modeIndex = composingTextStylePref.findIndexOfValue(currentMode);
		composingTextStylePref.setSummary(modes[modeIndex]);
	}

	private void updateSuggestionCountSummary() {
		final Resources res = getApplicationContext().getResources();
		final String[] modes = res.getStringArray(R.array.suggestion_count_index_options);
		final String currentMode = suggestionsCountPref.getValue();
		int modeIndex = suggestionsCountPref.findIndexOfValue(currentMode);
		suggestionsCountPref.setSummary(modes[modeIndex]);
	}

	/**
	 * The theme summary shows the theme's path field.
	 */
	private void updateThemeSummary() {
		final KeyboardTheme.ThemeId currentTheme = SettingsValues.getKeyboardTheme(this, sharedPreferences);
		themeSettingsPref.setSummary(currentTheme.path);
	}

    /**
     * Attaches the split-keyboard scale proxy to the preference under prefName, and does nothing
     * if no such preference exists.
     */
    private void bindSeekBarPreference(final SharedPreferences prefs, final Resources resources, final String prefName) {
		final SharedPreferences sharedPref = prefs;
		final Resources res = resources;
		SeekBarDialogPreference pref = (SeekBarDialogPreference) findPreference(prefName);
		if (pref != null) {

			pref.setValueProxy(new SeekBarDialogPreference.ValueProxy() {
				@Override
				public int defaultValue() {
					return SettingsValues.getDefaultSplitKeyboardScale(res);
				}

				@Override
				public void saveValue(int value, String key) {
					sharedPref.edit().putInt(key, value).apply();
				}

				@Override
				public void removeValue(String key) {
					sharedPref.edit().remove(key).apply();
				}

				@Override
				public int loadValue(String key) {
					// The key is passed through, so landscape and portrait scales are read from
					// separate keys.
					return SettingsValues.getSplitKeyboardScale(key, sharedPref, res);
				}

				@Override
				public String formatValue(int value) {
					return res.getString(2131165539, value);
				}

				@Override
				public void previewValue(int value) {
				}
			});
		}
	}

    /**
     * Recording the reply sets the condition that onResume checks, so the question is not asked
     * again.
     */
    @Override
    public final void onImportDeclined() {
        ImportGotvSettingsUtils.markImportQuestionReplied(sharedPreferences);
    }

    @Override
    public final void onImportAccepted() {
	    /**
	     * A callback to handle import Gotv settings. callback onSuccess and onFailure are
	     * called by ImportGotvSettingsAsync
	     */
	    ImportGotvSettingsAsync.ImportGotvSettingsCallback importGotvSettingsCallback = new CompatSettingsActivity$CompatActivityImportGotvSettingsCallback(this);
        // The callback shows the result and relaunches on success; the question is marked answered
        // right after the start, without waiting for the outcome.
        ImportGotvSettingsAsync importGotvSettingsAsync = new ImportGotvSettingsAsync(this, importGotvSettingsCallback);
        importGotvSettingsAsync.start();
        ImportGotvSettingsUtils.markImportQuestionReplied(sharedPreferences);
    }
}
