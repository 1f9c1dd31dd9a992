/*
 * Builds the keypress feedback settings screen, with a vibration seek bar, a sound volume seek bar
 * and an entry that opens SoundSettingActivity. onCreatePreferences loads one of two preference
 * resources, depending on whether the device has a vibrator, and sets up the shared preferences,
 * audio manager and default sound name. onViewCreated then builds two value proxies on those
 * fields and attaches them to the seek bars. Between onResume and onPause the fragment listens for
 * preference changes, refreshes the affected views, notifies its listeners and logs the change.
 * The list's scroll state is saved to and restored from the instance-state bundle.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.VibratorUtils;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme;
import com.quadeno.labankey.KeyPressSoundManager;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.settings.ui.custom.seekbar.ComplexSeekBarPreference;
import com.quadeno.labankey.settings.ui.custom.seekbar.LbKeySeekBarPreference;

public class FeedbackSettingsActivity$FeedbackSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        public static String fragmentTag = "FeedbackSettingsFragment.TAG";
        /**
         * Bundle key under which onSaveInstanceState stores the list's layout manager state and
         * onViewStateRestored reads it back.
         */
        private static String viewStateKey = "FEEDBACK_VIEW_STATE";

        /**
         * Both listeners stay null when the empty constructor is used, so every call on them is
         * null-checked.
         */
        private FeedbackSettingsActivity$FeedbackSettingsFragment$OnPreferenceScreenChangedListener screenChangedListener;
        private FeedbackSettingsActivity$FeedbackSettingsFragment$KeyboardSizeSettingsChangeListener keyboardSizeListener;
        /**
         * Assigned in onCreatePreferences and read by both proxies, the change handler and the
         * sound lookup, so those must run after it.
         */
        SharedPreferences preferences;
        private Preference soundSettingsPref;
        AudioManager audioManager;
        /**
         * soundName is set by resolveSoundIndex; when it is empty or equals defaultSoundName,
         * previews play the platform keypress click instead of a custom sound.
         */
        String soundName, defaultSoundName;
        /**
         * Index of the current keyboard sound, refreshed by updateSoundSummary and passed to
         * KeyPressSoundManager for custom-sound previews.
         */
        int soundIndex = 0;
        private ComplexSeekBarPreference vibrateSeekBar;
        ComplexSeekBarPreference soundSeekBar;
        private LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy vibrateValueProxy;
        private LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy soundValueProxy;

        private boolean isFeatureEnabled;


        /**
         * The framework re-creates fragments through the public empty constructor, which leaves
         * both listeners null.
         */
        public FeedbackSettingsActivity$FeedbackSettingsFragment() {
        }
        /**
         * ValidFragment lint is suppressed because this constructor takes the listeners and flag
         * directly instead of through arguments.
         */
        @SuppressLint("ValidFragment")
        public FeedbackSettingsActivity$FeedbackSettingsFragment(FeedbackSettingsActivity$FeedbackSettingsFragment$KeyboardSizeSettingsChangeListener listener, FeedbackSettingsActivity$FeedbackSettingsFragment$OnPreferenceScreenChangedListener screenListener, boolean isFeatureEnabled) {
            this.keyboardSizeListener = listener;
            this.screenChangedListener = screenListener;
            this.isFeatureEnabled = isFeatureEnabled;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {

            final Activity activity = getActivity();

            // SettingsValues is initialised before any SettingsValues reads in this class.
            SettingsValues.initialize(activity);
            // Picks one of two preference resources, depending on whether the device reports a
            // vibrator.
            if (VibratorUtils.getInstance(getActivity()).hasVibrator()) {
                setPreferencesFromResource(2132017155, rootKey);
            } else {
                setPreferencesFromResource(2132017154, rootKey);
            }

            getActivity().setTitle(2131821143);

            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // The same string is the fallback sound name for an external theme that sets no
            // keyboardSound attribute.
            defaultSoundName = getContext().getString(2131820747);


            // Reports the root key of the screen just built, matching what notifyScreenChanged
            // reports later.
            if (screenChangedListener != null) {
                screenChangedListener.setScreenKey(rootKey);
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView recyclerView = getListView();
            if (recyclerView != null) {
                recyclerView.setPadding(0,0,0,0);
            }

            Resources resources = getResources();

            // getValue ignores its key and reads the stored duration through SettingsValues, while
            // setValue, the toggle methods and removeValue all use the key the seek bar passes in.
            vibrateValueProxy = new ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy() {

                @Override
                public int getValue(String key) {
                    return SettingsValues.readVibrationDuration(preferences, resources);
                }

                @Override
                public void setValue(String key, int value) {
                    preferences.edit().putInt(key, value).apply();
                }

                @Override
                public String getValueText(int progress) {
                    // A negative progress means no explicit value and shows a fixed label;
                    // otherwise the number is formatted into a string resource, so 30 is formatted
                    // from "30".
                    if (progress >= 0) {
                        return resources.getString(2131820544, String.valueOf(progress));
                    }
                    return resources.getString(2131821285);
                }

                @Override
                public void previewValue(int progress) {
                    VibratorUtils.getInstance(getActivity()).vibrate(progress);
                }

                @Override
                public boolean readToggle(String key) {
                    return preferences.getBoolean(key, resources.getBoolean(2131034120));
                }

                @Override
                public void writeToggle(String key, boolean value) {
                    preferences.edit().putBoolean(key, value).apply();
                }

                @Override
                public void previewToggle(int progress) {
                    // A negative progress means no explicit duration, so the preview vibrates for
                    // 20 instead and the toggle still gives feedback.
                    if (progress < 0) {
                        progress = 20;
                    }
                    VibratorUtils.getInstance(getActivity()).vibrate(progress);
                }

                @Override
                public void removeValue(String key) {
                    preferences.edit().remove(key).apply();
                }
            };
            // Same pattern as the vibration proxy, but previews play sound at a volume derived
            // from progress.
            soundValueProxy = new ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy() {

                @Override
                public int getValue(String key) {
                    return SettingsValues.readKeypressSoundVolume(preferences, resources);
                }

                @Override
                public void setValue(String key, int value) {

                    preferences.edit().putInt(key, value).apply();
                }

                @Override
                public String getValueText(int progress) {
                    if (progress >= 0) {
                        return String.valueOf(progress);
                    }
                    return resources.getString(2131821285);
                }

                @Override
                public void previewValue(int progress) {
                    // The platform click plays when no sound name has been resolved or when it
                    // equals the default name; otherwise the custom sound at soundIndex plays.
                    boolean isPlaySystemSound = TextUtils.isEmpty(soundName) || TextUtils.equals(soundName, defaultSoundName);

                    if (isPlaySystemSound) {

                        // Progress maps onto 0..1 by dividing by 100, so 40 becomes 0.4f; progress
                        // 0 or below passes -1.0f, which playSoundEffect treats as default volume.
                        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, progress > 0 ? (float)progress / 100 : -1.0f);
                    } else {
                        // Custom sounds scale by the seek bar maximum instead; with a maximum of
                        // 100, progress 50 plays at 0.5f.
                        KeyPressSoundManager.getInstance().playSound(soundIndex, (float)progress / soundSeekBar.getMaxValue());
                    }
                }

                @Override
                public boolean readToggle(String key) {
                    return preferences.getBoolean(key, resources.getBoolean(2131034119));
                }

                @Override
                public void writeToggle(String key, boolean value) {
                    preferences.edit().putBoolean(key, value).apply();
                }

                @Override
                public void previewToggle(int progress) {
                    // A progress of -1 means no stored volume, so the preview plays at 99 to stay
                    // audible.
                    if (progress == -1.0f) {
                        progress = 99;
                    }
                    boolean isPlaySystemSound = TextUtils.isEmpty(soundName) || TextUtils.equals(soundName, defaultSoundName);

                    if (isPlaySystemSound) {

                        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, progress > 0 ? (float)progress / 100 : -1.0f);
                    } else {
                        KeyPressSoundManager.getInstance().playSound(soundIndex, (float)progress / soundSeekBar.getMaxValue());
                    }
                }

                @Override
                public void removeValue(String key) {
                    preferences.edit().remove(key).apply();
                }
            };

            // A missing preference is skipped, and an exception while attaching a proxy is
            // swallowed so the rest of the screen still builds.
            vibrateSeekBar = (ComplexSeekBarPreference) findPreference("vibrate_on");
            if (vibrateSeekBar != null) {
                try {
                    vibrateSeekBar.setComplexValueProxy(vibrateValueProxy);
                } catch (Exception ignored) {

                }
            }
            soundSeekBar = (ComplexSeekBarPreference) findPreference("sound_on");
            if (soundSeekBar != null) {
                try {
                    soundSeekBar.setComplexValueProxy(soundValueProxy);
                } catch (Exception ignored) {

                }
            }
            soundSettingsPref = findPreference("pref_key_sound_settings");

            // Opens the sound picker; returning false leaves the click unmarked as handled, so the
            // preference framework may still process it.
            soundSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), SoundSettingActivity.class);
                    startActivity(intent);
                    return false;
                }
            });

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saving the layout manager state keeps the scroll position across recreation.
            RecyclerView recyclerView = getListView();
            if (recyclerView != null) {
                outState.putParcelable(viewStateKey, recyclerView.getLayoutManager().onSaveInstanceState());
            }
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            // Saved state is applied only when a bundle and the list exist and a state was stored
            // under viewStateKey.
            if (savedInstanceState != null) {
                RecyclerView recyclerView = getListView();
                if (recyclerView != null) {
                Parcelable viewState = savedInstanceState.getParcelable(viewStateKey);
                    if (viewState != null) {
                        recyclerView.getLayoutManager().onRestoreInstanceState(viewState);
                    }
                }
            }
            super.onViewStateRestored(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();

            // The change listener is unregistered while paused, so these refreshes pick up
            // anything changed elsewhere in the meantime, such as a sound chosen in
            // SoundSettingActivity.
            if (vibrateSeekBar != null) {
                vibrateSeekBar.updateViews();
            }
            soundSeekBar.updateViews();
            updateSoundSummary();
            updateSoundEnabled();

            // Registered here and unregistered in onPause, so change callbacks arrive only while
            // the screen is resumed.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // remove divider
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(0);
        }

        /**
         * Reports the key of the screen currently shown, for example after the fragment's
         * preference screen is replaced.
         */
        final void notifyScreenChanged() {
            if (screenChangedListener != null) {
                screenChangedListener.setScreenKey(getPreferenceScreen().getKey());
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "vibrate_on":
                case "pref_new_vibration_duration_settings":
                    if (vibrateSeekBar != null) {
                        vibrateSeekBar.updateViews();
                    }
                    break;
                case "sound_on":
                case "pref_new_keypress_sound_volume":
                    // Both the toggle key and the volume key refresh the seek bar, but only the
                    // toggle key changes whether the sound settings entry is enabled.
                    soundSeekBar.updateViews();

                    if (key.equals("sound_on")) {
                        updateSoundEnabled();
                    }
                    break;
                case "pref_keyboard_sound":
                    updateSoundSummary();
                    break;
            }

            // The static flag lets GamificationUtils.markSettingChanged run only once for as long
            // as the flag stays true.
            if (!AchievementUtils.settingChanged) {
                AchievementUtils.settingChanged = true;
                GamificationUtils.markSettingChanged(getContext());
            }
            // Runs for every changed key, including keys the switch does not handle.
            if (keyboardSizeListener != null) {
                keyboardSizeListener.onKeyboardSizeChanged();
            }

            // Logging failures are swallowed so they cannot interrupt change handling.
            try {
                ReportLogUtils.logSettingChange(getContext(), preferences, key);
            } catch (Exception ignored){}
        }

        /**
         * Also refreshes soundIndex and soundName as side effects of resolveSoundIndex, which both
         * previews depend on.
         */
        private void updateSoundSummary() {
            Activity activity = getActivity();
            soundIndex = resolveSoundIndex();
            String displayName = SettingsValues.getKeyboardSoundName(activity.getResources(), soundIndex);
            if (soundSettingsPref != null) {
                soundSettingsPref.setSummary(displayName);
            }
        }

        private int resolveSoundIndex() {
            final Activity activity = getActivity();

            // Order of precedence: an external theme's keyboardSound attribute, then the default
            // sound name for an external theme without one, and finally the stored keyboard sound
            // preference.
            final KeyboardTheme theme = SettingsValues.getKeyboardTheme(activity, preferences);
            String soundName = null;

            if (theme instanceof ExternalKeyboardTheme) {
                soundName = ((ExternalKeyboardTheme) theme).getThemeAttribute("keyboardSound");
                if (theme.isExternal() && TextUtils.isEmpty(soundName)) {
                    soundName = activity.getString(2131820747);
                }
            }

            if (TextUtils.isEmpty(soundName)) {
                soundName = SettingsValues.readKeyboardSound(activity, preferences);
            }

            // Stores the resolved name in the field so the previews can decide between the
            // platform click and a custom sound.
            this.soundName = soundName;
            return SettingsValues.getKeyboardSoundIndex(getResources(), soundName);
        }

        private void updateSoundEnabled() {

            // The sound settings entry is usable only while the sound seek bar's toggle is on.
            soundSettingsPref.setEnabled(soundSeekBar.isToggled());

        }


    }
