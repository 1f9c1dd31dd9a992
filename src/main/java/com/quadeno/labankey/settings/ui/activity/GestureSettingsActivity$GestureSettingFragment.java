/*
 * Shows the gesture typing settings screen and reacts when any of its preferences change.
 * onCreatePreferences picks one of two preference layouts based on GestureDetector.g(). onResume
 * registers this fragment as a preference change listener and onPause removes it, so changes are
 * handled only while the fragment is resumed. Each change marks the settings-changed flag once,
 * clears gesture data through GestureCleaner when gesture typing is switched off, and logs the
 * changed key.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.internal.GestureDetector;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;

/**
 * This fragment shows the gesture typing settings
 */
public class GestureSettingsActivity$GestureSettingFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Set in onCreate, before any change callback can arrive, and passed to the setting-change
     * logger.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getActivity();
        SettingsValues.init(context);

        // The same GestureDetector.g() value is also the fallback default for the gesture enable
        // key in onSharedPreferenceChanged.
        if (GestureDetector.g()) {
            setPreferencesFromResource(R.xml.gesture_settings_pref_disable, rootKey);
        } else {
            setPreferencesFromResource(R.xml.gesture_settings_pref_enable, rootKey);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = getListView();

        // The padding of 4 pixels on the left and right is applied only when the list view exists.
        if (recyclerView != null)
            recyclerView.setPadding(4, 0, 4, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so the listener is registered only between
        // onResume and onPause.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(
            final SharedPreferences prefs, final String key) {

        // The flag lets markSettingChanged run only for the first change seen while it is false,
        // not for every change.
        if (!AchievementUtils.settingChanged) {
            AchievementUtils.settingChanged = true;
            GamificationUtils.markSettingChanged(getContext());
        }

        try {
            if (key.equals("gesture_text_enable_1")) {
                // GestureCleaner is called only when the enable key now reads false. If the key is
                // absent, GestureDetector.g() decides.
                if (!prefs.getBoolean(key, GestureDetector.g())) {
                    GestureCleaner.getInstance().clear(prefs);
                }
            }
            // Every changed key is logged, including the gesture key, using the cached preferences
            // rather than the prefs argument.
            ReportLogUtils.logSettingChange(getContext(), this.sharedPreferences, key);
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    public void onActivityCreated(final Bundle icicle) {
        super.onActivityCreated(icicle);

        // A transparent, zero-height divider hides the separators between preferences.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

    @Override
    public boolean onPreferenceClick(final Preference pref) {
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
