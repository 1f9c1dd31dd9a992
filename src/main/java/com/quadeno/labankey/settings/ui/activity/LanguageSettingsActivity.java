/*
 * Hosts the keyboard's language settings screen: the activity creates a preference fragment and
 * hands it a callback, and the fragment loads the preference XML, keeps the app-language and
 * enabled-subtype entries in sync with shared preferences, and reacts to their changes. The
 * fragment listens for preference changes only between onResume and onPause. Each change refreshes
 * the matching entry, tells the activity when the app language changes, and is reported to
 * analytics and gamification. The callback lives only in the fragment instance, so it is set both
 * on first creation and again after the fragment is restored.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.view.LbkeyInputMethodDialogFragment;
import com.quadeno.labankey.view.preference.CompatMultiSelectListPreference;
import com.quadeno.labankey.view.preference.CustomListPreference;

import java.util.ArrayList;
import java.util.Set;

public class LanguageSettingsActivity extends BaseSettingActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.language_settings_title);
        // A fragment the fragment manager restored has lost its listener.
        if (savedInstanceState != null) {
            LanguageSettingsFragment restored = (LanguageSettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
            if (restored != null) {
                // Without this, language changes in a restored fragment would not reach the
                // activity.
                restored.setOnLanguageChangeListener(new SettingsCallbackListener(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Launches that carry this extra show the activity with no transition animation; any other
        // launch keeps the default.
        if (intent != null && intent.getBooleanExtra("CHANGE_USER_SETTINGS_LANGUAGE", false)) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected Fragment createSettingsFragment() {
        LanguageSettingsFragment fragment = new LanguageSettingsFragment();
        // Fresh fragments get the callback here; restored ones get it in onCreate instead.
        fragment.setOnLanguageChangeListener(new SettingsCallbackListener(this));

        return fragment;
    }

    public static class LanguageSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        private SharedPreferences sharedPreferences;
        private CustomListPreference languagePreference;
        private CompatMultiSelectListPreference subtypesPreference;
        private OnUserSettingLanguageChangListener listener;
        private SubtypeManager subtypeManager;
        /**
         * Raw set of enabled subtype locale strings, reread from preferences on every summary
         * update.
         */
        private Set enabledSubtypes;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            SettingsValues.refreshLocale(getActivity());
            setPreferencesFromResource(R.xml.language_settings_prefs, rootKey);
            subtypeManager = SubtypeManager.getInstance(getActivity());
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // The multi-select subtype entry opens the keyboard's own dialog instead of the
            // library one; setting this fragment as target lets the dialog reach back to it, and
            // the tag is the one the preference library uses for its dialogs.
            if (preference instanceof CompatMultiSelectListPreference) {
                final LbkeyInputMethodDialogFragment f = LbkeyInputMethodDialogFragment.newInstance(getActivity());
                f.setTargetFragment(this, 0);
                f.show(this.getFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final RecyclerView lv = getListView();
            if (lv != null) lv.setPadding(4, 0, 4, 0);
            // Both entries are looked up here, before onResume uses them; they stay null if the
            // keys are missing from the XML.
            languagePreference = (CustomListPreference) findPreference("pref_user_settings_language");
            subtypesPreference = (CompatMultiSelectListPreference) findPreference("enabled_subtypes");
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            RecyclerView lv = getListView();
            if (lv != null) setDivider(ContextCompat.getDrawable(getContext(), 2131231754));
        }

        @Override
        public void onResume() {
            super.onResume();
            if (null != languagePreference) languagePreference.updateViewText();
            updateSubtypesSummary();
            // Registering here and unregistering in onPause means changes made while the screen is
            // not in front are not handled here; the refresh at the top of onResume covers them.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys other than the two below fall through the switch but still count as a setting
            // change and are logged.
            if (key == null) return;
            switch (key) {
                case "pref_user_settings_language":
                    languagePreference.updateViewText();
                    FirebaseAnalytics.logEvent(getActivity(), "lbk_switch_app_language");
                    if (listener != null) {
                        listener.onLanguageChanged();
                    }
                    break;
                case "enabled_subtypes":
                    updateSubtypesSummary();
                    subtypeManager.updateEnabledSubtypes(getActivity());
                    break;
            }

            // The static flag lets only the first change mark the setting change until something
            // else clears it.
            if (!AchievementUtils.pendingSettingChange) {
                AchievementUtils.pendingSettingChange = true;
                GamificationUtils.markSettingChanged(getContext());
            }
            // Logging failures are swallowed so a report error does not break the settings screen.
            try {
                ReportLogUtils.logSettingChange(getContext(), this.sharedPreferences, key);
            } catch (Exception ignored) {
            }
        }

        private void updateSubtypesSummary() {
            Context context = getActivity();
            // When the key has never been saved, the set from ImfUtils.getResourceSet is used as
            // the default.
            enabledSubtypes = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("enabled_subtypes", ImfUtils.getResourceSet(context));
            subtypesPreference.setValues(enabledSubtypes);

            // Names follow the order of getAllSubtypes, not of the set; the inner break adds each
            // subtype at most once.
            ArrayList<InputMethodSubtype> subtypes = subtypeManager.getAllSubtypes();
            StringBuilder builder = new StringBuilder();
            for (InputMethodSubtype subtype : subtypes) {
                for (String enabled : (Set<String>) enabledSubtypes) {
                    // The "zz" subtype is never listed in the summary
                    if (!subtype.getLocale().equals("zz") && enabled.equals(subtype.getLocale())) {
                        builder.append(subtype.getDisplayName(context.getApplicationContext(), context.getPackageName(), context.getApplicationInfo()));
                        builder.append(" , ");
                        break;
                    }
                }
            }
            // Cut off the trailing " , " separator
            int end = builder.lastIndexOf(",");
            // For "English , French , " the last comma is at 17, so substring(0, 16) yields
            // "English , French"; with no match lastIndexOf is -1 and the summary is empty.
            subtypesPreference.setSummary(end > 0 ? builder.substring(0, end - 1) : "");
        }

        public void setOnLanguageChangeListener(SettingsCallbackListener listener) {
            this.listener = listener;
        }

        public interface OnUserSettingLanguageChangListener {
            void onLanguageChanged();
        }
    }

}
