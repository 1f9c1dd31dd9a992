/*
 * Shows the keypress feedback settings: vibration strength, sound volume and a link to the sound
 * picker. The activity hands its keyboard-size and screen-change listeners to the fragment it
 * creates. The fragment loads one of two preference layouts, depending on whether the device can
 * vibrate. It attaches two value proxies to the vibrate and sound seek-bar rows, so those rows
 * read and write the default SharedPreferences and play a preview while the user drags. It also
 * works out which keypress sound is in effect, from the keyboard theme or the user's choice, and
 * uses that for the picker's summary and for the sound preview. While resumed, it listens for
 * preference changes: it refreshes the matching rows, marks a gamification setting change,
 * notifies the size listener and logs the change.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundManager;
import com.quadeno.inputmethod.labankey.feedback.VibratorUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.view.preference.ComplexSeekBarPreference;
import com.quadeno.labankey.view.preference.LbKeySeekBarPreference;
import com.quadeno.labankey.view.preference.LbKeySeekBarPreferenceValueProxy;

/**
 * The base class calls createSettingsFragment, and the two listeners passed on from here let the
 * fragment report which preference screen is shown and that a setting changed.
 */
public class FeedbackSettingsActivity extends BaseLayoutSettingsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.feedback_category);
    }

    @Override
    final protected Fragment createSettingsFragment() {
        return new FeedbackSettingsFragment(keyboardSizeListener, screenChangedListener);
    }

    public static class FeedbackSettingsFragment extends BaseLayoutSettingsActivity$BackableFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Bundle key under which onSaveInstanceState stores the list's layout-manager state and
         * onViewStateRestored reads it back.
         */
        private static String viewStateKey = "FEEDBACK_VIEW_STATE";
        private LbKeySeekBarPreferenceValueProxy soundValueProxy;
        /**
         * Index of the keypress sound that the sound proxy previews for non-default sounds;
         * resolveSoundIndex sets it, first from updateSoundSummary in onResume, and it stays 0
         * until then.
         */
        int soundIndex = 0;
        SharedPreferences preferences;
        AudioManager audioManager;
        /**
         * Sound name last chosen by resolveSoundIndex; a null, empty or default name makes both
         * sound previews use the system click instead of KeyPressSoundManager.
         */
        String keyboardSoundName;
        String defaultSoundName;
        private ComplexSeekBarPreference vibratePreference;
        ComplexSeekBarPreference soundPreference;
        private Preference soundSettingsPreference;
        private LbKeySeekBarPreferenceValueProxy vibrateValueProxy;
        private BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener keyboardSizeListener;
        private BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener;

        /**
         * The fragment framework uses this no-arg constructor when it recreates the fragment; onAttach
         * then takes the listeners from the activity. Every use of them is still null-checked.
         */
        public FeedbackSettingsFragment() {

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The null check keeps listeners already given to the two-argument constructor, and
            // only keyboardSizeListener is tested, so both fields are replaced together.
            if (keyboardSizeListener == null && context instanceof BaseLayoutSettingsActivity) {
                keyboardSizeListener = ((BaseLayoutSettingsActivity) context).keyboardSizeListener;
                screenChangedListener = ((BaseLayoutSettingsActivity) context).screenChangedListener;
            }
        }

        /**
         * The listeners passed here are not restored when the fragment is recreated; onAttach
         * takes them again from the activity.
         */
        @SuppressLint("ValidFragment")
        public FeedbackSettingsFragment(BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener keyboardSizeListener, BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener) {
            this.keyboardSizeListener = keyboardSizeListener;
            this.screenChangedListener = screenChangedListener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            SettingsValues.refreshLocale(getActivity());
            // The layout chosen here decides which rows findPreference can return in
            // onViewCreated, and every use of vibratePreference is null-checked.
            if (VibratorUtils.getInstance(getActivity()).isVibratorAvailable()) {
                setPreferencesFromResource(R.xml.preferences, rootKey);
            } else {
                setPreferencesFromResource(R.xml.preferences_no_vibrator, rootKey);
            }
            getActivity().setTitle(R.string.feedback_category);

            // The proxies, resolveSoundIndex and the change logging all read and write this
            // default SharedPreferences instance.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Kept so the proxies can tell whether keyboardSoundName is the default sound by
            // comparing names.
            defaultSoundName = getContext().getString(R.string.default_sound);
            // Records which screen is shown. onBackRequested later resets it to this screen's key.
            if (screenChangedListener != null) {
                screenChangedListener.screenKey = rootKey;
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            RecyclerView rv = getListView();
            if (rv != null)
                rv.setPadding(0, 0, 0, 0);

            // Captured as final so the anonymous proxies below can look up strings and default
            // values.
            final Resources res = getResources();
            // A negative value means "use the default". getDisplayText shows the default label for
            // it, and onProgressChanged (a drag) plays 20 instead.
            vibrateValueProxy = new ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy() {
                @Override
                public int loadValue(String key) {
                    // The key argument is ignored on load, and the stored duration comes from
                    // SettingsValues; saveValue and removeValue, by contrast, use the key they are
                    // given.
                    return SettingsValues.getVibrationDuration(preferences, res);
                }

                @Override
                public void saveValue(int val, String key) {
                    preferences.edit().putInt(key, val).apply();
                }

                @Override
                public String getDisplayText(int value) {
                    // A non-negative duration is formatted into the summary string, so 30 fills
                    // the template with "30".
                    if(value >= 0)
                        return res.getString(R.string.vibrate_duration_summary, String.valueOf(value));
                    else
                        return res.getString(R.string.default_vibration_duration_values);
                }

                @Override
                public void setValue(int value) {
                    VibratorUtils.getInstance(getActivity()).vibrate(value);
                }

                @Override
                public boolean loadBoolean(String key) {
                    // When the key has never been written, the enabled state falls back to the
                    // resource default.
                    return preferences.getBoolean(key, res.getBoolean(R.bool.config_default_vibration_enabled));
                }

                @Override
                public void saveBoolean(String key, boolean val) {
                    preferences.edit().putBoolean(key, val).apply();
                }

                @Override
                public void onProgressChanged(int value) {
                    if (value < 0)
                        value = 20;
                    VibratorUtils.getInstance(getActivity()).vibrate(value);
                }

                @Override
                public void removeValue(String key) {
                    preferences.edit().remove(key).apply();
                }
            };
            // The sound proxy follows the same pattern as the vibrate proxy, storing the volume as
            // an int, but its preview picks between two players.
            soundValueProxy = new ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy() {
                @Override
                public int loadValue(String key) {
                    return SettingsValues.getKeypressSoundVolume(preferences, res);
                }

                @Override
                public void saveValue(int val, String key) {
                    preferences.edit().putInt(key, val).apply();
                }

                @Override
                public String getDisplayText(int value) {
                    if(value >= 0)
                        return String.valueOf(value);
                    else
                        return res.getString(R.string.default_vibration_duration_values);
                }

                @Override
                public void setValue(int value) {
                    boolean isDefault;
                    // Null, empty or default-named sounds play the system keypress effect at
                    // value/100, so 40 gives 0.4f, while 0 or below passes -1, which makes
                    // AudioManager use its own default volume. Any other sound plays index
                    // soundIndex at value over the row's maximum, so 40 of 100 gives 0.4f.
                    isDefault = TextUtils.isEmpty(keyboardSoundName) || TextUtils.equals(keyboardSoundName, defaultSoundName);
                    if (isDefault) {
                        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, value > 0 ? value/100f: -1);
                    } else {
                        KeyPressSoundManager.getInstance().playKeySound(getActivity(), soundIndex, (float)value/soundPreference.getMaxValue());
                    }                }

                @Override
                public boolean loadBoolean(String key) {
                    return preferences.getBoolean(key, res.getBoolean(R.bool.config_default_sound_enabled));
                }

                @Override
                public void saveBoolean(String key, boolean val) {
                    preferences.edit().putBoolean(key, val).apply();
                }

                @Override
                public void onProgressChanged(int value) {
                    // During a drag, the default position -1 is previewed as 99, which gives 0.99f
                    // on the system effect.
                    if(value == -1)
                        value = 99;

                    boolean isDefault;
                    isDefault = TextUtils.isEmpty(keyboardSoundName) || TextUtils.equals(keyboardSoundName, defaultSoundName);
                    if (isDefault) {
                        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, value > 0 ? value/100f: -1);
                    } else {
                        KeyPressSoundManager.getInstance().playKeySound(getActivity(), soundIndex, (float)value/soundPreference.getMaxValue());
                    }
                }

                @Override
                public void removeValue(String key) {
                    preferences.edit().remove(key).apply();
                }
            };
            // Setup goes on if attaching a proxy throws; the exception is only printed, and the
            // row then runs without a proxy.
            vibratePreference = (ComplexSeekBarPreference) findPreference("vibrate_on");
            if (vibratePreference != null) {
                try {
                    vibratePreference.setValueProxy(vibrateValueProxy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            soundPreference = (ComplexSeekBarPreference) findPreference("sound_on");
            if (soundPreference != null) {
                try {
                    soundPreference.setValueProxy(soundValueProxy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Get the pointer for sound setting
            soundSettingsPreference = findPreference("pref_key_sound_settings");
            // A click opens SoundSettingActivity; a sound picked there is shown through onResume
            // or the pref_keyboard_sound change.
            soundSettingsPreference.setOnPreferenceClickListener(this::onSoundSettingsClick);
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);

            RecyclerView rv = getListView();
            if (rv != null) {
                // Saves the list's scroll position, so a recreated fragment reopens at the same
                // place.
                outState.putParcelable(viewStateKey, rv.getLayoutManager().onSaveInstanceState());
            }
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                RecyclerView rv = getListView();
                if (rv != null) {
                    // Reads back the state saved under viewStateKey, and does so only when a
                    // bundle and a list both exist.
                    Parcelable lm = savedInstanceState.getParcelable(viewStateKey);
                    if (lm != null) {
                        rv.getLayoutManager().onRestoreInstanceState(lm);
                    }
                }
            }

            super.onViewStateRestored(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Refreshing on every resume brings in values changed while the listener was
            // unregistered, for example in SoundSettingActivity.
            if (vibratePreference!= null)
                vibratePreference.refresh();
            soundPreference.refresh();
            // updateSoundSummary runs before any preview can play, so soundIndex and
            // keyboardSoundName match the current theme and sound choice.
            updateSoundSummary();
            updateSoundPreferenceEnabled();
            // The listener is registered here and unregistered in onPause, so change handling runs
            // only while this screen is in front.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();

            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        void onBackRequested() {
            // update state of screen
            if (screenChangedListener != null) {
                screenChangedListener.screenKey = getPreferenceScreen().getKey();
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key, as SharedPreferences sends when its contents are cleared, is ignored, so
            // nothing below runs for it.
            if (key == null)
                return;

            // Each key refreshes only the row that shows it; pref_keyboard_sound re-resolves the
            // sound, which changes the summary and the preview.
            switch (key) {
                case "vibrate_on":
                case "pref_new_vibration_duration_settings":
                    if (vibratePreference!= null)
                        vibratePreference.refresh();
                    break;

                case "sound_on":
                case "pref_new_keypress_sound_volume":
                    soundPreference.refresh();
                    // Only the on/off toggle, not the volume, changes whether the sound picker
                    // entry is enabled.
                    if (key.equals("sound_on")) {
                        updateSoundPreferenceEnabled();
                    }
                    break;

                case "pref_keyboard_sound":
                    updateSoundSummary();
                    break;
            }

            // The static flag lets the first change call markSettingChanged, and later changes
            // skip the call while the flag stays true.
            if(!AchievementUtils.pendingSettingChange) {
                AchievementUtils.pendingSettingChange = true;
                GamificationUtils.markSettingChanged(getContext());
            }

            // Every handled key notifies the size listener, not just size-related ones.
            if(keyboardSizeListener != null) {
                keyboardSizeListener.onKeyboardSizeChanged();
            }

            // Logging errors are swallowed, so they cannot break the change handling above.
            try {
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
        private boolean onSoundSettingsClick(Preference preference) {
            startActivity(new Intent(getActivity(), SoundSettingActivity.class));
            // Returning false leaves the click not consumed, so the preference's own click
            // handling still runs after the activity starts.
            return false;
        }

        private void updateSoundSummary() {
            Context context = getActivity();
            soundIndex = resolveSoundIndex();
            // The label comes from the resolved index, so a theme's own sound is shown even when
            // the user picked another.
            String summary = SettingsValues.getKeypressSoundLabel(context.getResources(), soundIndex);
            if (soundSettingsPreference != null) {
                soundSettingsPreference.setSummary(summary);
            }
        }

        /**
         * A theme's "keyboardSound" wins. An external theme without one falls back to the default
         * sound name, and a built-in theme, or an empty result, uses the user's stored choice. For
         * example, a built-in theme gives the user's pick, and an external theme with no sound
         * gives default_sound. The name is kept in keyboardSoundName as a side effect for the
         * proxies.
         */
        private int resolveSoundIndex() {
            Context context = getActivity();
            String soundName;
            KeyboardTheme currentTheme = SettingsValues.getKeyboardTheme(context, preferences);
            if (currentTheme instanceof ExternalKeyboardTheme) {
                soundName = ((ExternalKeyboardTheme)currentTheme).getThemeString("keyboardSound");
                if (currentTheme.isExternal() && TextUtils.isEmpty(soundName)) {
                    soundName = context.getString(R.string.default_sound);
                }
            } else {
                soundName = null;
            }

            if (TextUtils.isEmpty(soundName)) {
                soundName = SettingsValues.getKeyboardSound(context, preferences);
            }
            keyboardSoundName = soundName;

            return SettingsValues.getKeypressSoundIndex(getResources(), soundName);
        }

        private void updateSoundPreferenceEnabled() {
            // The sound picker is usable only while the sound toggle is checked.
            soundSettingsPreference.setEnabled(soundPreference.isChecked());
        }
    }
}
