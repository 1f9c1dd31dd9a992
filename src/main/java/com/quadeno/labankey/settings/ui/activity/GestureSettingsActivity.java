/*
 * Shows the gesture typing settings from gesture_preferences. While the fragment is resumed, each
 * change to a named preference marks a gamification setting change through a static flag. Turning
 * the gesture text preference off calls GestureCleaner.fixGestureLeak, and every change is then
 * logged through ReportLogUtils.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;

public class GestureSettingsActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.gesture_category);
    }

    @Override
    protected final Fragment createSettingsFragment() {
        return new GestureSettingFragment();
    }

    public static class GestureSettingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        private SharedPreferences preferences;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate, so the instance exists before any change callback uses it for
            // logging.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            SettingsValues.refreshLocale(getActivity());
            setPreferencesFromResource(R.xml.gesture_preferences, rootKey);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            RecyclerView rv = getListView();
            if (rv != null)
                rv.setPadding(4, 0, 4, 0);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Registered only while resumed and unregistered in onPause, so changes made elsewhere
            // are not handled here.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();

            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(key == null)
                return;

            // The first change sets the static flag and reports it; later changes skip the report
            // while the flag stays true.
            if(!AchievementUtils.pendingSettingChange) {
                AchievementUtils.pendingSettingChange = true;
                GamificationUtils.markSettingChanged(getContext());
            }

            try {
                switch (key) {
                    case "gesture_text_enable_1":
                        // The stored value is read with the resource default, and the cleaner runs
                        // only when gesture text is now off.
                        if (!sharedPreferences.getBoolean(key, getResources().getBoolean(R.bool.config_default_enable_gesture_text)))
                            GestureCleaner.getInstance().fixGestureLeak(sharedPreferences);
                        break;
                }

                // Because it shares the try, a throw from the cleaner also skips this log call.
                ReportLogUtils.logSettingChange(getContext(), preferences, key);
            } catch (Exception ignored){}
        }
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            RecyclerView rv = getListView();
            if (rv != null)
                setDivider(ContextCompat.getDrawable(getContext(), R.drawable.top_divider_margin));
        }
    }
}
