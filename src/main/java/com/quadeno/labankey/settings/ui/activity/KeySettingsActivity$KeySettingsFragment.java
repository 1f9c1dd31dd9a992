/*
 * A screen for keyboard key settings. It inflates the key settings, and adds the legacy key
 * settings only when the new keyboard is not in use. Once the view exists it looks up several
 * preferences, then refreshes their summaries, click handlers and enabled state on resume and on
 * every shared preference change received while resumed. Each change also notifies the keyboard
 * size listener, marks a setting change for gamification and logs the key. The two activity
 * listeners arrive through the constructor, or from the activity in onAttach after the system
 * recreates the fragment.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.view.preference.CustomListPreference;

public class KeySettingsActivity$KeySettingsFragment
        extends BaseLayoutSettingsActivity$BackableFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Told after each resume and each preference change; every call site checks for null.
     */
    private BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener keyboardSizeListener;
    private SharedPreferences preferences;
    private CustomListPreference numberRowPreference;
    private Preference subkeyRowPreference;
    private Preference emojiSubkeyPreference;
    private CustomListPreference voiceMicModePreference;
    private CustomListPreference navigationKeyPreference;
    /**
     * Its screenKey records which preference screen is showing; it is set when preferences are
     * created and again on back.
     */
    private BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener;

    /**
     * The system recreates fragments through this constructor, which leaves both listeners null
     * until onAttach fills them.
     */
    public KeySettingsActivity$KeySettingsFragment() {

    }

    /** A fragment the system recreated takes the listeners from its activity. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only keyboardSizeListener is tested, so both listeners are taken together and
        // constructor-supplied ones are kept.
        if (keyboardSizeListener == null && context instanceof BaseLayoutSettingsActivity) {
            keyboardSizeListener = ((BaseLayoutSettingsActivity) context).keyboardSizeListener;
            screenChangedListener = ((BaseLayoutSettingsActivity) context).screenChangedListener;
        }
    }

    public KeySettingsActivity$KeySettingsFragment(
            BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener keyboardSizeListener,
            BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener) {
        this.keyboardSizeListener = keyboardSizeListener;
        this.screenChangedListener = screenChangedListener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        SettingsValues.refreshLocale(getActivity());
        setPreferencesFromResource(R.xml.prefs_key_settings, rootKey);
        getActivity().setTitle(R.string.string_key_settings_activity_0270);
        if (screenChangedListener != null) {
            screenChangedListener.screenKey = rootKey;
        }
        // Legacy options are added only when the new keyboard is off. A running LatinIME instance
        // reports its live state; without one, the stored enable flag decides. XOR with true
        // negates.
        boolean addLegacyKeySettings;
        if (LatinIME.getInstance() == null) {
            addLegacyKeySettings = LatinIME.isNewKeyboardEnabled(getContext()) ^ true;
        } else {
            addLegacyKeySettings = LatinIME.getInstance().isNewKeyboardActive() ^ true;
        }
        if (addLegacyKeySettings) {
            addPreferencesFromResource(R.xml.prefs_key_settings_legacy);
            // Hidden both when no current settings exist and when the hardware voice key flag is
            // off.
            if ((SettingsValues.getCurrent() == null) || (!SettingsValues.getCurrent().showHardwareVoiceKey)) {
                getPreferenceScreen().findPreference("action_hardware_voice_keyboard").setVisible(false);
            }
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parameter is reused to hold the list view.
        view = getListView();
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
        }
        getView().setBackgroundColor(getResources().getColor(2131099816));
        // findPreference returns null for a key absent from the inflated screens, so later uses of
        // these fields check for null.
        numberRowPreference = ((CustomListPreference) findPreference("show_number_row"));
        subkeyRowPreference = findPreference("pref_subkey_row");
        emojiSubkeyPreference = findPreference("pref_subkey_row_edit_emoji");
        voiceMicModePreference = ((CustomListPreference) findPreference("voice_mic_mode"));
        navigationKeyPreference = ((CustomListPreference) findPreference("pref_navigation_key"));
        updateNavigationKeyState();
    }

    public void onResume() {
        super.onResume();
        if (numberRowPreference != null) {
            numberRowPreference.updateSummary();
        }
        // Preference changes made while paused are not delivered, so every summary and state is
        // rebuilt here before the listener is registered again.
        updateSwipeAndHoldSummaries();
        bindPreferenceClickListeners();
        notifyKeyboardSizeChanged();
        updateNavigationKeyState();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Null or empty keys carry nothing to match and are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int keyIndex = -1;
        // Matches the hash first and confirms with equals, as a String switch does. Only index 0
        // (the number row) gets extra handling; index 1 falls through to the common steps.
        switch (key.hashCode()) {
            case 1200726630:
                if (key.equals("show_number_row"))
                    keyIndex = 0;
                break;
            case -1723297968:
                if (key.equals("pref_navigation_key"))
                    keyIndex = 1;
                break;
        }
        if (keyIndex == 0) {
            bindPreferenceClickListeners();
            // The navigation key's enabled state depends on the number row value.
            updateNavigationKeyState();
        }
        // The flag is static, so only a change that finds it false calls markSettingChanged.
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(getContext());
        }
        notifyKeyboardSizeChanged();
        updateSwipeAndHoldSummaries();
        try {
            // A logging failure is swallowed so it cannot break the change handler.
            ReportLogUtils.logSettingChange(getContext(), preferences, key);
        } catch (Exception e) {
        }
    }

    public boolean onPreferenceClick(Preference preference) {
        // Only the emoji subkey preference is consumed here and opens the emoji bar editor. Any
        // other key returns false, which leaves the click to default handling.
        if ("pref_subkey_row_edit_emoji".equals(preference.getKey())) {
            startActivity(new Intent(getActivity(), EmojiBarSettingActivity.class));
            return true;
        }
        return false;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getListView() != null) {
            setDivider(ContextCompat.getDrawable(getContext(), 2131231672));
        }
    }

    @Override
    final void onBackRequested() {
        if (screenChangedListener != null) {
            // Records the key of the screen now showing so the activity's listener tracks it after
            // back.
            screenChangedListener.screenKey = getPreferenceScreen().getKey();
        }
    }

    private void notifyKeyboardSizeChanged() {
        if (keyboardSizeListener != null) {
            keyboardSizeListener.onKeyboardSizeChanged();
        }
    }

    private void bindPreferenceClickListeners() {
        if (subkeyRowPreference != null) {
            subkeyRowPreference.setOnPreferenceClickListener(this);
        }
        if (emojiSubkeyPreference != null) {
            emojiSubkeyPreference.setOnPreferenceClickListener(this);
        }
    }

    private void updateSwipeAndHoldSummaries() {
        // Each spacebar setting is read with a default string. Only a value equal to one specific
        // string gets the first summary; anything else gets the other one.
        String value = preferences.getString("pref_swipe_spacebar", getContext().getString(R.string.string_key_settings_fragment_031c));
        if (value.equals(getString(R.string.string_key_settings_fragment_031d))) {
            findPreference("pref_swipe_spacebar").setSummary(R.string.string_key_settings_fragment_031f);
        } else {
            findPreference("pref_swipe_spacebar").setSummary(R.string.string_key_settings_fragment_0322);
        }
        value = preferences.getString("pref_hold_spacebar", getContext().getString(R.string.string_key_settings_fragment_0134));
        if (value.equals(getString(R.string.string_key_settings_fragment_0135))) {
            findPreference("pref_hold_spacebar").setSummary(R.string.string_key_settings_fragment_0137);
        } else {
            findPreference("pref_hold_spacebar").setSummary(R.string.string_key_settings_fragment_013a);
        }
    }

    // The navigation key setting only applies while the number row is not always shown
    private void updateNavigationKeyState() {
        // getContext is null once the fragment is detached, and the navigation preference may be
        // absent from the screen.
        if ((getContext() != null) && (navigationKeyPreference != null)) {
            String value = preferences.getString("show_number_row", getContext().getString(R.string.string_lbk_default_settings_value_00d9));
            if (value.equals(getContext().getString(R.string.string_key_settings_fragment_0227))) {
                navigationKeyPreference.setEnabled(false);
            } else {
                navigationKeyPreference.setEnabled(true);
            }
            // Summary is refreshed after the enabled state changes.
            navigationKeyPreference.updateSummary();
        }
    }
}
