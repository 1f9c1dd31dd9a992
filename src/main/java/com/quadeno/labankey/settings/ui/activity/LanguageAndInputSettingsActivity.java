/*
 * Shows the keyboard's language and input settings as a preference screen inside an activity with
 * a toolbar. The activity places one preference fragment and hands it a listener. When the stored
 * user settings language changes, the fragment calls that listener, and the activity finishes and
 * starts itself again with no animations so the new language shows. Nested preference screens open
 * as extra fragments on the back stack. The fragment refreshes summaries on resume and listens for
 * preference changes only between onResume and onPause. It adds the advanced settings on request
 * and sends the multi-select subtype preference to a custom dialog.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quadeno.labankey.view.preference.CustomListPreference;
import com.quadeno.labankey.view.preference.CompatMultiSelectListPreference;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.settings.ui.custom.LbkeyInputMethodDialogFragment;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.util.Locale;

/**
 * Implements OnPreferenceStartScreenCallback so that tapping a nested screen in the fragment
 * reaches onPreferenceStartScreen below.
 */
public class LanguageAndInputSettingsActivity extends TransitionActivity implements
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    private Toolbar toolbar;
    /**
     * Kept as a field so the same listener can be given to a newly created fragment or to one the
     * FragmentManager restored after recreation.
     */
    private LanguageAndInputSettingsFragment.OnUserSettingLanguageChangListener languageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setTitle and setContentView, so it comes before the title and layout are
        // resolved from resources.
        SettingsValues.applyUserLocale(this);
        setTitle(R.string.language_details_settings);
        setContentView(R.layout.setting_language_input_section);

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // If the layout has no toolbar, no support action bar is set and there is no back arrow to
        // handle in onOptionsItemSelected.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_button);
            this.setSupportActionBar(toolbar);
        }

        // restart this activity without animation so the new language is applied
        languageChangeListener = new LanguageAndInputSettingsFragment.OnUserSettingLanguageChangListener() {
            @Override
            public void onUserSettingLanguageChanged() {
                // The extra tells the new instance's onStart to skip its enter animation, while
                // overridePendingTransition after finish drops this instance's exit animation.
                // setResult comes before finish so the caller receives RESULT_OK.
                Intent intent = new Intent(LanguageAndInputSettingsActivity.this, LanguageAndInputSettingsActivity.class);
                intent.putExtra("CHANGE_USER_SETTINGS_LANGUAGE", true);
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        };

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it itself.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            LanguageAndInputSettingsFragment fragment = (LanguageAndInputSettingsFragment) fragmentManager.findFragmentByTag(LanguageAndInputSettingsFragment.fragmentTag);
            if (fragment == null) {
                fragment = new LanguageAndInputSettingsFragment();
                fragment.setLanguageChangeListener(languageChangeListener);
            }

            fragmentManager.beginTransaction().replace(R.id.content, fragment, LanguageAndInputSettingsFragment.fragmentTag).commit();
        } else {
            // The listener is a plain field and is not saved in the fragment's state, so a
            // restored fragment needs it attached again or language changes would not restart the
            // activity.
            LanguageAndInputSettingsFragment restored = (LanguageAndInputSettingsFragment) getSupportFragmentManager().findFragmentByTag(LanguageAndInputSettingsFragment.fragmentTag);
            if (restored != null) {
                restored.setLanguageChangeListener(languageChangeListener);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Second half of the silent restart: only an instance launched by the language listener
        // skips its transition.
        if (intent != null && intent.getBooleanExtra("CHANGE_USER_SETTINGS_LANGUAGE", false)) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's navigation icon reports this id, so it behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // opens a nested preference screen in a new fragment rooted at that screen
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen) {
        // PreferenceFragmentCompat reads the PREFERENCE_ROOT argument as the rootKey passed to
        // onCreatePreferences, so the new fragment inflates only that screen's subtree. It is
        // added rather than replaced, so the caller stays underneath. Its back stack entry is
        // named by the screen key, so back returns to the caller.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LanguageAndInputSettingsFragment fragment = new LanguageAndInputSettingsFragment();
        Bundle args = new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        fragment.setArguments(args);
        transaction.add(R.id.content, fragment, preferenceScreen.getKey());
        transaction.addToBackStack(preferenceScreen.getKey());
        transaction.commit();
        return true;
    }

    public static class LanguageAndInputSettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
        /**
         * Shared tag used both to look up and to commit the top-level fragment.
         */
        public static String fragmentTag = "LanguageAndInputSettingsFragment.TAG";
        private CustomListPreference userLanguagePreference;
        private CustomListPreference vietnameseInputMethodPreference;
        private CustomListPreference composingTextStylePreference;
        private OnUserSettingLanguageChangListener languageChangeListener;
        private SubtypeManager subtypeManager;
        private Preference advancedSettingsPreference, externalLibraryPreference;
        private SharedPreferences sharedPreferences;

        public void setLanguageChangeListener(OnUserSettingLanguageChangListener listener) {
            this.languageChangeListener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // super.onCreate has already run onCreatePreferences, so the inflated preferences can
            // be looked up here.
            advancedSettingsPreference = findPreference("pref_advanced_settings");
            // This store is the one passed to the change logger in onSharedPreferenceChanged.
            sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (advancedSettingsPreference != null) {
                advancedSettingsPreference.setOnPreferenceClickListener(this);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.setting_language_input, rootKey);
            // Used when the enabled_subtypes value changes.
            subtypeManager = SubtypeManager.getInstance(getActivity());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView recyclerView = getListView();
            if (recyclerView != null) {
                // Padding values are raw pixels, not dp.
                recyclerView.setPadding(4, 0, 4, 0);
            }
            userLanguagePreference = (CustomListPreference) findPreference("pref_user_settings_language");
            vietnameseInputMethodPreference = (CustomListPreference) findPreference("vietnamese_input_method_id");
            externalLibraryPreference = findPreference("pref_suggestion_external_library");
            // Needs pref_suggestion_external_library to exist under the current root key, because
            // there is no null check here.
            externalLibraryPreference.setOnPreferenceClickListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Summaries are rebuilt on every resume because values can change while this screen is
            // paused, for example in the dictionary download activity.
            if (userLanguagePreference != null) {
                userLanguagePreference.updateSummary();
            }

            if (vietnameseInputMethodPreference != null) {
                vietnameseInputMethodPreference.updateSummary();
            }

            if (composingTextStylePreference != null) {
                composingTextStylePreference.updateSummary();
            }

            if (externalLibraryPreference != null) {
                // Only the English dictionary's download state decides this summary.
                if (ExternalDictionary.isDownloaded(getActivity(), String.valueOf(Locale.ENGLISH))) {
                    externalLibraryPreference.setSummary(R.string.suggestion_external_library_is_downloaded);
                } else {
                    externalLibraryPreference.setSummary(R.string.suggestion_external_library_was_not_downloaded_summary);
                }
            }

            // Runs after updateSummary, so the text from the entries array replaces the summary
            // set there.
            updateVietnameseInputMethodSummary();
            // Registering here and unregistering in onPause means change callbacks arrive only
            // while the screen is in the foreground.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Each branch handles one key. Keys not matched by any branch fall through to the
            // logging step only.
            if (key.equals("pref_user_settings_language")) {
                userLanguagePreference.updateSummary();
                if (languageChangeListener != null) {
                    // Makes the host activity finish and restart, so nothing after this in the
                    // fragment's life should depend on the screen staying open.
                    languageChangeListener.onUserSettingLanguageChanged();
                }

            } else if (key.equals("vietnamese_input_method_id")) {
                vietnameseInputMethodPreference.updateSummary();
                updateVietnameseInputMethodSummary();

            } else if (key.equals("composing_text_style")) {
                // This preference exists only after the advanced settings have been added, so it
                // may still be null here.
                if (composingTextStylePreference != null) {
                    composingTextStylePreference.updateSummary();
                }

            } else if (key.equals("enabled_subtypes")) {
                subtypeManager.updateEnabledSubtypes(getActivity());
            }

            // log the changed setting
            try {
                // Runs for every changed key. Any exception from logging is swallowed, so a
                // logging failure cannot stop the change handling above.
                ReportLogUtils.logSettingChange(getContext(), sharedPreferences, key);
            } catch (Exception e) {}
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false lets the preference's default click handling go on, and true marks
            // the click as handled.
            String key = preference.getKey();
            if (TextUtils.isEmpty(key)) {
                return false;

            } else if (key.equals("pref_advanced_settings")) {
                // The entry preference is removed before the advanced XML is added, so this can
                // happen only once per fragment instance and the advanced items replace the entry
                // row.
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                if (preferenceScreen != null && advancedSettingsPreference != null) {
                    preferenceScreen.removePreference(advancedSettingsPreference);
                }
                addPreferencesFromResource(R.xml.pref_advanced_settings);
                composingTextStylePreference = (CustomListPreference) findPreference("composing_text_style");
                if (composingTextStylePreference != null) {
                    composingTextStylePreference.updateSummary();
                }

            } else if (key.equals("pref_suggestion_external_library")) {
                Intent intent = new Intent(getActivity(), SuggestionDictionaryDownloadActivity.class);
                // CLEAR_TOP reuses a download activity already in the task instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            } else {
                return false;
            }

            // Reached only by the advanced settings branch, which leaves the click unhandled after
            // adding the preferences.
            return false;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // A transparent drawable with zero height hides the lines between preference rows.
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(0);
        }

        private void updateVietnameseInputMethodSummary() {
            // The entries array must line up by index with the preference's values. For example,
            // if the stored value is the second entry value, findIndexOfValue returns 1 and the
            // summary becomes entries[1].
            String[] entries = getResources().getStringArray(R.array.vietnamese_input_method_entries);
            vietnameseInputMethodPreference.setSummary(entries[vietnameseInputMethodPreference.findIndexOfValue(vietnameseInputMethodPreference.getValue())]);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // Multi-select preferences open the custom subtype dialog for enabled_subtypes instead
            // of the default dialog. The target fragment lets the dialog reach this fragment, and
            // the tag matches the one PreferenceFragmentCompat uses for its own preference
            // dialogs.
            if (preference instanceof CompatMultiSelectListPreference) {
                DialogFragment f = LbkeyInputMethodDialogFragment.newInstance(getActivity(), "enabled_subtypes");
                f.setTargetFragment(this, 0);
                f.show(getFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        /**
         * Called by the fragment after the user settings language preference changes; the activity
         * implements it as a restart.
         */
        public interface OnUserSettingLanguageChangListener {

            void onUserSettingLanguageChanged();
        }
    }
}
