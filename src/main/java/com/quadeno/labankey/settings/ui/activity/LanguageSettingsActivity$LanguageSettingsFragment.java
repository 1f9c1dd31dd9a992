/*
 * A language settings screen with a list for the app's settings language and a multi-select of
 * enabled keyboard subtypes. While resumed it listens for preference changes. A language change
 * refreshes the list's selection, logs an analytics event and notifies the optional listener. A
 * subtypes change re-reads the stored set, rebuilds the summary and tells SubtypeManager. Both
 * changes mark the gamification flag and log the key. The multi-select opens its own dialog
 * fragment in place of the default one.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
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

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LanguageSettingsActivity$LanguageSettingsFragment
        extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Optional; when it is null, language changes skip notification.
     */
    private LanguageSettingsActivity$LanguageSettingsFragment$OnUserSettingLanguageChangListener changeListener;
    private CustomListPreference userLanguagePreference;
    private SharedPreferences preferences;
    private SubtypeManager subtypeManager;
    private CompatMultiSelectListPreference enabledSubtypesPreference;
    /**
     * The set read last from preferences. The summary builder reads this field, so
     * refreshEnabledSubtypes assigns it before building.
     */
    private Set<String> enabledSubtypes;

    public final void setOnUserSettingLanguageChangeListener(
            LanguageSettingsActivity$LanguageSettingsFragment$OnUserSettingLanguageChangListener listener) {
        changeListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        SettingsValues.initialize(getActivity());
        setPreferencesFromResource(2132082790, rootKey);
        // Must exist before any summary is built, since the builder asks it for every subtype.
        subtypeManager = SubtypeManager.getInstance(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view = getListView();
        if (view != null) {
            view.setPadding(4, 0, 4, 0);
        }
        userLanguagePreference = ((CustomListPreference) findPreference("pref_user_settings_language"));
        enabledSubtypesPreference = ((CompatMultiSelectListPreference) findPreference("enabled_subtypes"));
    }

    public void onResume() {
        super.onResume();
        if (userLanguagePreference != null) {
            userLanguagePreference.updateSelection();
        }
        // Changes made while paused are not delivered, so the set and summary are re-read here.
        refreshEnabledSubtypes();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void refreshEnabledSubtypes() {
        enabledSubtypes = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getStringSet("enabled_subtypes", ImfUtils.getDefaultEnabledSubtypes(getActivity()));
        enabledSubtypesPreference.setSelectedValues(enabledSubtypes);
        enabledSubtypesPreference.setSummary(buildEnabledSubtypesSummary());
    }

    // Joins the display names of the enabled subtypes, skipping the "zz" subtype
    private String buildEnabledSubtypesSummary() {
        // Summary order follows getAllSubtypes, not the set. Each subtype is appended at most
        // once, because the inner scan breaks on its first locale match.
        List<InputMethodSubtype> allSubtypes = subtypeManager.getAllSubtypes();
        StringBuilder builder = new StringBuilder();
        Iterator<InputMethodSubtype> iterator = allSubtypes.iterator();
        while (iterator.hasNext()) {
            // A fresh iterator per subtype restarts the scan of the enabled set.
            Iterator<? extends String> enabledIterator = enabledSubtypes.iterator();

            InputMethodSubtype subtype = iterator.next();
            if (subtype.getLocale().equals("zz")) {
                continue;
            }
            while (enabledIterator.hasNext()) {
                String enabledSubtype = enabledIterator.next();
                if (!enabledSubtype.equals(subtype.getLocale())) {
                    continue;
                }
                builder.append(subtype.getDisplayName(getActivity().getApplicationContext(),
                        getActivity().getPackageName(), getActivity().getApplicationInfo()));
                builder.append(" , ");
                break;
            }
        }
        // Cuts one before the last comma, dropping the trailing separator and its space. For
        // example, "A , B , " becomes "A , B".
        // With no enabled subtype appended the summary is empty.
        int lastComma = builder.lastIndexOf(",");
        if (lastComma < 0) {
            return "";
        }
        return builder.substring(0, lastComma - 1);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key cannot be matched and is ignored.
        if (key == null) {
            return;
        }
        int keyIndex = -1;
        // A hash match is confirmed with equals, so another key with the same hash gets index -1
        // and skips both branches.
        switch (key.hashCode()) {
            case -1005117924:
                if (key.equals("pref_user_settings_language"))
                    keyIndex = 0;
                else
                    keyIndex = -1;
                break;
            case 1920876919:
                if (key.equals("enabled_subtypes")) {
                    keyIndex = 1;
                    break;
                }
                keyIndex = -1;
                break;
            default:
                break;
        }

        if (keyIndex != 0) {
            if (keyIndex == 1) {
                // The cached set is refreshed before SubtypeManager is told, so the summary and
                // manager reflect the same stored value.
                refreshEnabledSubtypes();
                subtypeManager.updateEnabledSubtypes(getActivity());
            }
        } else {

            userLanguagePreference.updateSelection();
            FirebaseAnalytics.logEvent(getActivity(), "lbk_switch_app_language");
            if (changeListener != null) {
                changeListener.onUserSettingsLanguageChange();
            }
        }
        // A static flag; only a change that finds it false calls recordSettingChange.
        if (!AchievementUtils.changeSettingPending) {
            AchievementUtils.changeSettingPending = true;
            GamificationUtils.recordSettingChange(getContext());
        }
        try {
            // A logging failure is swallowed so it cannot break the change handler.
            ReportLogUtils.logSettingChange(getContext(), preferences, key);
        } catch (Exception e) {
        }
    }

    public void onDisplayPreferenceDialog(Preference preference) {
        if ((preference instanceof CompatMultiSelectListPreference)) {
            // Any CompatMultiSelectListPreference gets this dialog, which is always bound to the
            // enabled_subtypes key. The target fragment lets the dialog reach this fragment.
            DialogFragment fragment = LbkeyInputMethodDialogFragment.newInstance(getActivity(), "enabled_subtypes");
            fragment.setTargetFragment(this, 0);
            // Uses the same tag as androidx's own preference dialogs.
            fragment.show(getFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
            return;
        }
        // Every other preference gets the library's default dialog.
        super.onDisplayPreferenceDialog(preference);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getListView() != null) {
            setDivider(ContextCompat.getDrawable(getContext(), 2131231673));
        }
    }
}
