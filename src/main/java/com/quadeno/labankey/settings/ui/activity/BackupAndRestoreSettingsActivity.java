/*
 * Shows the backup-and-restore settings from the pref_wrapper preference XML beneath a toolbar.
 * The activity adds one BackupAndSettingsFragment at the root. When a nested PreferenceScreen is
 * opened, onPreferenceStartScreen stacks another fragment, rooted at that screen's key, on the
 * back stack, so back or the toolbar arrow returns to the parent. The fragment links the
 * reset-all-settings preference to restoring the usage-statistics checkbox and subtypes to
 * defaults, and the cloud settings entry to opening BackupActivity.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.preference.ResetSettingsDialogPreference;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.settings.ui.custom.SimpleCheckboxPreference;

public class BackupAndRestoreSettingsActivity extends TransitionActivity implements
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback{
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bakcup_and_restore_page_title);
        setContentView(R.layout.activity_homepage);

        toolbar = (Toolbar) findViewById(R.id.labankey_toolbar);

        // The navigation icon and action bar are set only if the layout has the toolbar; the
        // toolbar's arrow arrives as android.R.id.home.
        if(toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            setSupportActionBar(toolbar);
        }
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start; the tag lookup reuses one that is already registered.
        if (savedInstanceState == null){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("BackupAndSettingsFragment.TAG");
            if (fragment == null) fragment = new BackupAndSettingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment,
                    "BackupAndSettingsFragment.TAG").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The toolbar arrow acts as back, which pops a nested preference screen before leaving
            // the activity.
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller,
                                           PreferenceScreen pref) {
        // Each nested screen gets a new fragment with ARG_PREFERENCE_ROOT set, which reaches
        // onCreatePreferences as rootKey, so only that subtree is shown. The fragment is added
        // over the current one rather than replacing it, and the back stack entry named by the
        // screen key brings the parent back. Returning true tells the caller the screen was
        // handled.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BackupAndSettingsFragment fragment = new BackupAndSettingsFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        transaction.add(R.id.fragmentContainer, fragment, pref.getKey());
        transaction.addToBackStack(pref.getKey());
        transaction.commit();
        return true;
    }


    /**
     * Fragment for one level of the preference tree; the root and each nested screen get their own
     * instance.
     */
    static public class BackupAndSettingsFragment extends PreferenceFragmentCompat{
        private ResetSettingsDialogPreference resetSettingsPref;
        private Preference.OnPreferenceChangeListener changeListener;
        private Preference.OnPreferenceClickListener clickListener;
        private Preference cloudSettingsPref;
        SimpleCheckboxPreference sendUsageStatisticsPref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

             // The listeners are built here and attached in onViewCreated, after the preferences
             // have been inflated. When the reset preference reports a change, the
             // usage-statistics checkbox is set to its resource default and the subtypes are
             // reset. Returning false stops the preference from storing the new value.
             changeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference pref, Object newValue) {
                    sendUsageStatisticsPref.setChecked(getResources().getBoolean(R.bool.default_pref_send_usage_statistics));
                    SubtypeManager.getInstance(getActivity()).resetToDefault(getActivity());
                    return false;
                }
            };

            // Opens BackupActivity with NEW_TASK and CLEAR_TOP; returning false also leaves the
            // click to the default preference handling.
            clickListener = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    Intent intent = new Intent(getActivity(), BackupActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return false;
                }
            };
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey is null for the top screen and is the nested screen's key for fragments
            // created in onPreferenceStartScreen.
            setPreferencesFromResource(R.xml.pref_wrapper, rootKey);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference pref) {
            return super.onPreferenceTreeClick(pref);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            RecyclerView rcV = getListView();
            // The padding values are raw pixels, not dp.
            if (rcV != null) { rcV.setPadding(4, 8, 4, 0); }
            
            // The findPreference results are cast to custom preference types, so these keys and
            // their types must match the XML.
            resetSettingsPref = (ResetSettingsDialogPreference) findPreference(
                    "pref_reset_all_settings");
            resetSettingsPref.setOnPreferenceChangeListener(changeListener);

            sendUsageStatisticsPref = (SimpleCheckboxPreference) findPreference(
                    "pref_send_usage_statistics_key");

            cloudSettingsPref = findPreference("pref_key_cloud_settings");
            cloudSettingsPref.setOnPreferenceClickListener(clickListener);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A transparent, zero-height divider removes the lines between preferences.
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(0);
        }
    }
}
