/*
 * Hosts the keyboard layout settings screen and its preference fragment, which shows either the
 * key size and split keyboard preferences or the key press preferences depending on whether a
 * keyboard is currently shown. The activity decides whether the screen is large and hands that
 * flag, its layout helper and its screen change listener to the fragment. The fragment records the
 * current sub-screen key in the listener's screenKey field, and reads it back when the activity is
 * created to choose a divider. Seek bar and list preferences get value proxies that read and write
 * the default shared preferences. Every preference change is then forwarded to the size listener,
 * the achievement flag and the setting change log.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.view.preference.ComplexSeekBarPreference;
import com.quadeno.labankey.view.preference.CustomListPreference;
import com.quadeno.labankey.view.preference.KeySizeChoiceListPreference;
import com.quadeno.labankey.view.preference.LbKeySeekBarPreference;
import com.quadeno.labankey.view.preference.LbKeySeekBarPreferenceValueProxy;
import com.quadeno.labankey.view.preference.ResetSettingsDialogPreference;
import com.quadeno.labankey.view.preference.SimpleSeekBarPreference;

public class LayoutSettingsActivity extends BaseLayoutSettingsActivity
{

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_layout_option);
    }

    @Override
    protected final Fragment createSettingsFragment()
    {
        // Masking screenLayout leaves only the size class; the >= test counts both large and
        // extra-large screens as large.
        final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        final boolean isLargeScreen = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        // keyboardSizeListener is passed as the fragment's KeyboardSizeSettingsChangeListener, which is
        // notified on resume and on every preference change.
        return new LayoutSettingsFragment(this.keyboardSizeListener, this.screenChangedListener, isLargeScreen);
    }

    public static class LayoutSettingsFragment extends BaseLayoutSettingsActivity$BackableFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener
    {

        /**
         * Set through the three-argument constructor, or in onAttach from the activity when the
         * fragment is recreated; every use is still null-checked.
         */
        private BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener keyboardSizeListener;
        private BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener;
        private SimpleSeekBarPreference keyHeightPreference, keyWidthPreference, keyTextSizePreference;
        private ComplexSeekBarPreference splitLandscapePreference, splitPortraitPreference;
        private ResetSettingsDialogPreference resetPreference;
        private CustomListPreference keyboardModePreference;
        private KeySizeChoiceListPreference landscapeHeightPreference;
        private KeySizeChoiceListPreference portraitHeightPreference;
        private SimpleSeekBarPreference longPressTimeoutPreference;
        /**
         * Changes how onCreatePreferences treats the split keyboard sub-screen: on a large screen
         * that sub-screen is loaded only while a keyboard is shown.
         */
        private boolean isLargeScreen;
        /**
         * Default shared preferences, assigned in onCreate and read and written by every value
         * proxy and by the change logger.
         */
        SharedPreferences preferences;

        /**
         * The framework re-creates fragments through this constructor; onAttach then takes both
         * listeners and isLargeScreen from the activity.
         */
        @SuppressWarnings("UnusedDeclaration")
        public LayoutSettingsFragment()
        {
            super();
        }

        @Override
        public void onAttach(Context context)
        {
            super.onAttach(context);
            if (this.keyboardSizeListener == null && context instanceof LayoutSettingsActivity) {
                this.keyboardSizeListener = ((LayoutSettingsActivity) context).keyboardSizeListener;
                this.screenChangedListener = ((LayoutSettingsActivity) context).screenChangedListener;
                this.isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            }
        }

        public LayoutSettingsFragment(final BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener keyboardSizeListener,
                final BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener,
                final boolean isLargeScreen)
        {
            this.keyboardSizeListener = keyboardSizeListener;
            this.screenChangedListener = screenChangedListener;
            this.isLargeScreen = isLargeScreen;
        }

        @Override
        final void onBackRequested()
        {
            // Stores the key of the screen being left so that onActivityCreated can pick the
            // divider from it the next time.
            if (this.screenChangedListener != null) {
                this.screenChangedListener.screenKey = getPreferenceScreen().getKey();
            }
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // The cached key is written by onCreatePreferences and onBackRequested; with no
            // listener it is treated as empty.
            final String cachedDividerKey = this.screenChangedListener == null ? null
                    : this.screenChangedListener.screenKey;
            // An empty key means the root screen, which gets the parent divider. The split and
            // size sub-screens get the child divider, and any other key leaves the divider
            // unchanged.
            if (TextUtils.isEmpty(cachedDividerKey)) {
                if (getListView() != null) {
                    setDivider(ContextCompat.getDrawable(getContext(), R.drawable.pref_list_parent_divider));
                }
            } else if ("pref_split_keyboard_settings".equals(cachedDividerKey)
                    || "pref_keyboard_size_settings".equals(cachedDividerKey)) {
                if (getListView() != null) {
                    setDivider(ContextCompat.getDrawable(getContext(), R.drawable.pref_list_child_divider));
                }
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Fetched here, before the view and the proxies exist, so every proxy created in
            // onViewCreated can rely on it being non-null.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }

        @Override
        public final void onCreatePreferences(Bundle bundle, String rootKey)
        {
            SettingsValues.refreshLocale(getActivity());
            // The first branch runs when rootKey is non-null, is not the size screen, and is not
            // the split screen on a large screen. For example, "pref_split_keyboard_settings" on a
            // small screen loads the height XML whether or not a keyboard is shown. On a large
            // screen, the same key goes to the else branch and loads only while a keyboard is
            // shown.
            if (rootKey != null && !rootKey.equals("pref_keyboard_size_settings")
                    && (!this.isLargeScreen || !"pref_split_keyboard_settings".equals(rootKey))) {
                if (rootKey.equals("pref_split_keyboard_settings")) {
                    setPreferencesFromResource(R.xml.pref_key_height, rootKey);
                    getActivity().setTitle(R.string.split_keyboard_settings);
                }
            } else {
                // Without a running LatinIME instance, an attached hardware keyboard counts as an
                // open keyboard; otherwise the visible keyboard view decides.
                final boolean isKeyboardOpened = LatinIME.getInstance() == null ?
                        LatinIME.isHardKeyboardAttached(getContext()) : LatinIME.getInstance().isKeyboardViewShown();

                if (isKeyboardOpened) {
                    setPreferencesFromResource(R.xml.pref_key_height, rootKey);
                    if ("pref_keyboard_size_settings".equals(rootKey)) {
                        getActivity().setTitle(R.string.keyboard_size_and_height_settings);
                        // The note is shown only for a custom theme; findPreference is
                        // dereferenced directly, so the height XML must declare this key.
                        findPreference("pref_customtheme_size_setting_note")
                                .setVisible(SettingsValues.getTheme(getActivity(),
                                        PreferenceManager.getDefaultSharedPreferences(getActivity())).isCustomTheme());
                    } else if ("pref_split_keyboard_settings".equals(rootKey)) {
                        getActivity().setTitle(R.string.split_keyboard_settings);
                    }

                }
            }
            if (this.screenChangedListener != null) {
                // Recorded after loading so that onActivityCreated on re-creation sees which
                // sub-screen this fragment shows.
                this.screenChangedListener.screenKey = rootKey;
            }
            // Same test as isKeyboardOpened, negated, so this block and the keyboard-open block
            // above never both add their preferences.
            final boolean isKeyboardClosed = LatinIME.getInstance() == null ?
                    !LatinIME.isHardKeyboardAttached(getContext()) : !LatinIME.getInstance().isKeyboardViewShown();

            if (isKeyboardClosed) {
                addPreferencesFromResource(R.xml.pref_soft_keypress_settings);
                if (!SettingsValues.getInstance().isBlackBerry) {
                    // The hardware voice keyboard entry is hidden unless SettingsValues reports a
                    // BlackBerry device.
                    getPreferenceScreen().findPreference("action_hardware_voice_keyboard").setVisible(false);
                }
            }
        }

        @Override
        public final void onPause()
        {
            super.onPause();
            // Pairs with the registration at the end of onResume, so changes made while paused are
            // not delivered to this fragment.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Re-reads the stored values into whichever size preferences were found; the ones absent
         * from the loaded XML are null and are skipped.
         */
        public static void refreshSizePreferences(LayoutSettingsFragment fragment)
        {
            if (fragment.keyHeightPreference != null) fragment.keyHeightPreference.syncProgress();
            if (fragment.keyWidthPreference != null) fragment.keyWidthPreference.syncProgress();
            if (fragment.keyTextSizePreference != null) fragment.keyTextSizePreference.syncProgress();
            if (fragment.portraitHeightPreference != null) fragment.portraitHeightPreference.loadValue();
            if (fragment.landscapeHeightPreference != null) fragment.landscapeHeightPreference.loadValue();
        }

        @Override
        public final void onResume()
        {
            super.onResume();
            // Re-syncs every preference from storage before registering as listener, so values
            // changed elsewhere while paused are shown.
            if (this.longPressTimeoutPreference != null) this.longPressTimeoutPreference.syncProgress();
            if (this.splitLandscapePreference != null) this.splitLandscapePreference.syncProgress();
            if (this.splitPortraitPreference != null) this.splitPortraitPreference.syncProgress();
            refreshSizePreferences(this);
            if (this.keyboardModePreference != null) {
                this.keyboardModePreference.loadValue();
                this.keyboardModePreference.updateViewText();
            }
            // Notified once on every resume, even when nothing changed.
            if (this.keyboardSizeListener != null) this.keyboardSizeListener.onKeyboardSizeChanged();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            // A null or empty key is ignored entirely, so it neither syncs, notifies nor logs.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            switch (key) {
                // The enable switch and the scale of one orientation share a
                // ComplexSeekBarPreference, so a change to either key re-syncs that preference.
                case "use_split_keyboard_landscape":
                case "split_keyboard_scale_landscape":
                    if (this.splitLandscapePreference != null) this.splitLandscapePreference.syncProgress();
                    break;
                case "use_split_keyboard_portrait":
                case "split_keyboard_scale_portrait":
                    if (this.splitPortraitPreference != null) this.splitPortraitPreference.syncProgress();
                    break;
            }
            // The static flag makes markSettingChanged run only for the first change seen while it
            // is false; later changes skip it until the flag is cleared.
            if (AchievementUtils.pendingSettingChange == false) {
                AchievementUtils.pendingSettingChange = true;
                GamificationUtils.markSettingChanged(getContext());
            }
            // Called for every key, not only size keys, so the listener must tolerate unrelated
            // changes.
            if (this.keyboardSizeListener != null) {
                this.keyboardSizeListener.onKeyboardSizeChanged();
            }
            try {
                // Any exception from logging is discarded so that it cannot interrupt preference
                // handling.
                ReportLogUtils.logSettingChange(getContext(), preferences, key);
            } catch (Exception e) {
            }

        }

        /**
         * The proxies are created once per fragment instance in onViewCreated and reused when the
         * view is re-created.
         */
        private ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy complexValueProxy;
        private LbKeySeekBarPreferenceValueProxy keyHeightValueProxy;
        private LbKeySeekBarPreferenceValueProxy keyWidthValueProxy;
        private LbKeySeekBarPreferenceValueProxy keyTextSizeValueProxy;
        private SettingsCallbackListener resetListener;

        @Override
        public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // Clearing the padding lets the list rows span the full width of the keyboard-coloured
            // background set below.
            final View listView = this.getListView();
            if (listView != null)
                listView.setPadding(0, 0, 0, 0);
            this.getView().setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.latin_keyboard_background));
            final Resources resources = getResources();
            if (complexValueProxy == null) {
                complexValueProxy = new ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy() {
                    @Override
                    public void setValue(int value) {}

                    @Override
                    public void onProgressChanged(int progress) {}

                    @Override
                    public int loadValue(String prefName) {
                        // A stored negative value, or a missing key read as -1, falls back to the
                        // resource default scale; a stored 0 is returned as 0.
                        final int value = preferences.getInt(prefName, -1 /* default value */);
                        return value < 0 ?  resources.getInteger(R.integer.config_default_split_keyboard_scale) : value;
                    }

                    @Override
                    public void saveValue(int progress, String prefName) {
                        preferences.edit().putInt(prefName, progress).apply();
                    }

                    @Override
                    public boolean loadBoolean(String prefName) {
                        return preferences.getBoolean(prefName, false);
                    }

                    @Override
                    public void saveBoolean(String prefName, boolean value) {
                        preferences.edit().putBoolean(prefName, value).apply();
                    }

                    @Override
                    public void removeValue(String prefName) {
                        preferences.edit().remove(prefName).apply();
                    }

                    @NonNull
                    @Override
                    public String getDisplayText(int progress) {
                        // Formats the raw progress value with the split scale format string.
                        return resources.getString(R.string.split_keyboard_scale_format, progress);
                    }
                };
            }
            if (keyHeightValueProxy == null) {
                // The key height, width and text size proxies store values under the key the
                // preference passes in. They differ only in their resource fallback and display
                // format.
                keyHeightValueProxy = new LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public void setValue(int value) {

                    }

                    @Override
                    public void saveValue(int value, String key) {
                        preferences.edit()
                                .putInt(key, value)
                                .apply();
                    }

                    @Override
                    public int loadValue(String key) {
                        final int value = preferences.getInt(key, -1 /* default value */);
                        // For example, with nothing stored getInt returns -1, so the configured
                        // default height adjustment is shown instead.
                        return value < 0 ?  resources.getInteger(R.integer.config_default_keyboard_height_adjust) : value;
                    }

                    @Override
                    public String getDisplayText(int percentage) {
                        return resources.getString(R.string.percent_string_format, percentage);
                    }
                };
            }
            if (keyWidthValueProxy == null) {
                keyWidthValueProxy = new LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public void setValue(int value) {

                    }

                    @Override
                    public void saveValue(int value, String key) {
                        preferences.edit()
                                .putInt(key, value)
                                .apply();
                    }

                    @Override
                    public int loadValue(String key) {
                        final int value = preferences.getInt(key, -1 /* default value */);
                        return value < 0 ?  resources.getInteger(R.integer.config_default_keyboard_width_adjust) : value;
                    }

                    @Override
                    public String getDisplayText(int percentage) {
                        return resources.getString(R.string.percent_string_format, percentage);
                    }
                };
            }
            if (keyTextSizeValueProxy == null) {
                keyTextSizeValueProxy = new LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public void setValue(int value) {

                    }

                    @Override
                    public void saveValue(int value, String key) {
                        preferences.edit()
                                .putInt(key, value)
                                .apply();
                    }

                    @Override
                    public int loadValue(String key) {
                        final int value = preferences.getInt(key, -1 /* default value */);
                        return value < 0 ?  resources.getInteger(R.integer.config_default_lbk_ssd_key_text_size) : value;
                    }

                    @Override
                    public String getDisplayText(int percentage) {
                        return resources.getString(R.string.character_size_percent_string_format, percentage);
                    }
                };
            }
            // findPreference returns null for keys not in the loaded XML, such as when the
            // keyboard is closed and only key press settings exist; hence the null checks below.
            this.keyHeightPreference = (SimpleSeekBarPreference) this.findPreference("pref_increase_key_height");
            this.keyWidthPreference = (SimpleSeekBarPreference) this.findPreference("pref_increase_key_width");
            this.keyTextSizePreference = (SimpleSeekBarPreference) this.findPreference("pref_adjust_key_text_size");
            this.resetPreference = (ResetSettingsDialogPreference) this.findPreference("pref_reset_all_settings_key_size");

            this.keyboardModePreference = (CustomListPreference) this.findPreference("keyboard_mode");
            this.longPressTimeoutPreference = (SimpleSeekBarPreference) this.findPreference("pref_key_longpress_timeout");
            this.splitLandscapePreference = (ComplexSeekBarPreference) this.findPreference("use_split_keyboard_landscape");
            this.splitPortraitPreference = (ComplexSeekBarPreference) this.findPreference("use_split_keyboard_portrait");

            // Captured as a final local so the anonymous timeout proxy can read resources.
            final Resources resourcesForTimeout = getResources();

            if (this.keyHeightPreference != null)
                this.keyHeightPreference.setValueProxy(this.keyHeightValueProxy);
            if (this.keyWidthPreference != null)
                this.keyWidthPreference.setValueProxy(this.keyWidthValueProxy);
            if (this.keyTextSizePreference != null)
                this.keyTextSizePreference.setValueProxy(this.keyTextSizeValueProxy);

            if (this.longPressTimeoutPreference != null) {
                this.longPressTimeoutPreference.setValueProxy(new LbKeySeekBarPreferenceValueProxy() {

                    @Override
                    public void setValue(int value) {

                    }

                    @Override
                    public void saveValue(int value, String key) {
                        preferences.edit()
                                .putInt(key, value)
                                .apply();
                    }

                    @Override
                    public int loadValue(String key) {
                        // Ignores the key argument and always reads "pref_key_longpress_timeout",
                        // while saveValue writes under the key it is given.
                        final int value = preferences.getInt("pref_key_longpress_timeout", -1 /* default value */);
                        return value < 0 ? resourcesForTimeout.getInteger(R.integer.config_default_longpress_key_timeout) : value;
                    }

                    @Override
                    public String getDisplayText(int percentage) {
                        return resourcesForTimeout.getString(R.string.timeout_format_string, percentage);
                    }
                });
            }
            // One proxy serves both orientations; the prefName each preference passes keeps the
            // landscape and portrait values apart.
            if (this.splitLandscapePreference != null) {
                // Any exception from setValueProxy is swallowed, leaving this preference without a
                // proxy.
                try {
                    this.splitLandscapePreference.setValueProxy(complexValueProxy);
                } catch (Exception e) {
                }
            }

            if (this.splitPortraitPreference != null) {
                try {
                    this.splitPortraitPreference.setValueProxy(complexValueProxy);
                } catch (Exception e) {
                }
            }
            // Created once per fragment and reused as the reset dialog's change listener when the
            // view is re-created.
            if (this.resetListener == null) {
                this.resetListener = new SettingsCallbackListener(this);
            }
            if (this.resetPreference != null) {
                this.resetPreference.setOnPreferenceChangeListener(this.resetListener);
            }

            // Looked up last; onResume, which runs after onViewCreated, reloads their values
            // through refreshSizePreferences.
            this.portraitHeightPreference = (KeySizeChoiceListPreference) this.findPreference("keyboard_portrait_height_adjust");
            this.landscapeHeightPreference = (KeySizeChoiceListPreference) this.findPreference("keyboard_landscape_height_adjust");
        }
    }
}
