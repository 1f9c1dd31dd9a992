/*
 * Drives the settings tab: it fills four SettingItemView groups with entries that open settings
 * screens, keeps the gesture-dependent entries and the input-method summary in step with current
 * state, and cycles a typing-statistics line. onCreateView calls initData, which reads preferences
 * and adds every entry, and initData needs the activity field set in onAttach. Each onResume
 * checks for a language change, adds or removes the gesture and layout entries, updates the
 * summary, restarts a Handler loop that changes the statistics text every five seconds, and
 * registers a preference listener. onPause stops that loop and unregisters the listener, so both
 * run only while the fragment is resumed.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.report.statistic.TypingStatisticActivity;
import com.quadeno.labankey.settings.ui.activity.CorrectionSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.FeedbackSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.GestureSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.KeySettingsActivity;
import com.quadeno.labankey.settings.ui.activity.LanguageAndInputSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.LanguageSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.LayoutSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.ShortcutSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.SuggestionSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.UserFeedbackActivity;
import com.quadeno.labankey.settings.ui.custom.SettingItemView;

/**
 * Listens to shared preferences only so the input-method summary follows changes to that one key.
 */
public class NewSettingsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Host activity, cast in onAttach; initData and onResume call its methods, so it must be set
     * before onCreateView.
     */
    NewThemeStoreActivity activity;
    View view;
    TextView statText;
    StatisticUtils statisticUtils;
    Handler handler;
    SettingItemView generalSetting;
    SettingItemView inputLangSetting;
    SettingItemView inputmethodSetting;
    SettingItemView aboutSetting;
    SettingItemView.SettingDetailItem layoutItem;
    SettingItemView.SettingDetailItem languageItem;
    SettingItemView.SettingDetailItem enableGestureItem;
    /**
     * Language preference captured when the views are built; onResume compares the stored value
     * against it to detect a change made on another screen.
     */
    String language_on;
    String vietnamese_input_method_VNI;
    String vietnamese_input_method_Telex;
    String vietnamese_input_method_default;
    /**
     * Default shared preferences, fetched in initData and used for reads and for listener
     * registration.
     */
    SharedPreferences sp;

    public static NewSettingsFragment newInstance() {
        return new NewSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field so initData can find the group views in it.
        view = inflater.inflate(R.layout.fragment_setting_layout_newtheme, container, false);
        statText = (TextView) view.findViewById(R.id.txt_statistic);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NewThemeStoreActivity) getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initData() {
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Falls back to "vi", the same default onResume uses, so an unset preference never counts
        // as a change.
        language_on = sp.getString("pref_user_settings_language", "vi");
        // The default is the Telex display string, so an unset preference gets the Telex summary
        // in updateInputMethodSummary.
        vietnamese_input_method_default = sp.getString("vietnamese_input_method_id", activity.getString(R.string.vietnamese_telex));
        vietnamese_input_method_VNI = activity.getString(R.string.vietnamese_vni);
        vietnamese_input_method_Telex = activity.getString(R.string.vietnamese_telex);
        statText.setOnClickListener(this);

        generalSetting = (SettingItemView) view.findViewById(R.id.group_general_settings);
        // Held in a field, like enableGestureItem, so onResume can add or remove this same item
        // object.
        layoutItem = new SettingItemView.SettingDetailItem(getContext().getString(R.string.layout_settings_title)
                , getContext().getString(R.string.layout_settings_summary), new Intent(getContext()
                , LayoutSettingsActivity.class), R.drawable.ic_settings_layout, true);
        generalSetting.addItem(layoutItem);
        generalSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_custom_key_title)
                , getContext().getString(R.string.vnk_custom_key_summary), new Intent(getContext()
                , KeySettingsActivity.class), R.drawable.settings_keys, true));
        generalSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.ipd_feedback_title)
                , getContext().getString(R.string.ipd_feedback_summary), new Intent(getContext()
                , FeedbackSettingsActivity.class), R.drawable.ic_settings_feedback, false));

        inputLangSetting = (SettingItemView) view.findViewById(R.id.group_input_lang_settings);
        languageItem = new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_language_and_input_title)
                , getContext().getString(R.string.language_and_input_settings_summary), new Intent(getContext()
                , LanguageAndInputSettingsActivity.class), R.drawable.ic_settings_lang, true);
        inputLangSetting.addItem(languageItem);
        inputLangSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_language_settings_title)
                , getContext().getString(R.string.vnk_language_settings_summary), new Intent(getContext()
                , LanguageSettingsActivity.class), R.drawable.ic_settings_region, false));

        inputmethodSetting = (SettingItemView) view.findViewById(R.id.group_input_method_settings);
        inputmethodSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_text_correction_title), new Intent(getContext()
                , SuggestionSettingsActivity.class), R.drawable.ic_setting_text_bar, true));
        inputmethodSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_auto_correction_title), new Intent(getContext()
                , CorrectionSettingsActivity.class), R.drawable.ic_less_settings, true));
        inputmethodSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_shortcut_title), new Intent(getContext()
                , ShortcutSettingsActivity.class), R.drawable.ic_settings_shortcuts, true));
        // Gesture entry, kept so onResume can show it only when gesture input is available.
        enableGestureItem = new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_gesture_title), new Intent(getContext()
                , GestureSettingsActivity.class), R.drawable.ic_settings_gestures, false);
        inputmethodSetting.addItem(enableGestureItem);

        aboutSetting = (SettingItemView) view.findViewById(R.id.group_about_settings);
        aboutSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.vnk_note_title), new Intent(getContext()
                , NoteSettingsActivity.class), R.drawable.ic_settings_contact, true));
        aboutSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.ipd_application_feedback_title), new Intent(getContext()
                , UserFeedbackActivity.class), R.drawable.ic_settings_suggest, true));
        // This entry is built from a title and the activity rather than from an Intent.
        aboutSetting.addItem(new SettingItemView.SettingDetailItem(getContext().getString(R.string.pref_title_versionname), activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A language changed elsewhere is passed to the host so it can react before the rest of
        // the refresh.
        if (!language_on.equals(sp.getString("pref_user_settings_language", "vi"))) {
            activity.onLanguageChanged();
        }
        // With no running keyboard instance, the stored gesture setting decides; otherwise the
        // running instance's hasGestureInput decides. In both cases the gesture entry and the
        // layout entry appear or disappear together.
        if (LatinIME.getInstance() == null) {
            if (LatinIME.isGestureEnabled(activity)) {
                inputmethodSetting.addItem(enableGestureItem);
                generalSetting.addItem(layoutItem);
            } else {
                inputmethodSetting.removeItem(enableGestureItem);
                generalSetting.removeItem(layoutItem);
            }
        } else {
            if (LatinIME.getInstance().hasGestureInput()) {
                inputmethodSetting.addItem(enableGestureItem);
                generalSetting.addItem(layoutItem);
            } else {
                inputmethodSetting.removeItem(enableGestureItem);
                generalSetting.removeItem(layoutItem);
            }
        }
        updateInputMethodSummary();
        // Created lazily on the first resume and reused afterwards.
        if (statisticUtils == null)
            statisticUtils = new StatisticUtils(getActivity());
        // The statistics line appears only past 200 keystrokes: a count of 200 hides it and 201
        // shows it.
        boolean featureTracking = statisticUtils.getKeystrokeCount() > 200;
        if (!featureTracking) {
            statText.setVisibility(View.GONE);
        } else {
            if (handler == null) {
                // The Handler is created once and reused. On later resumes the else branch clears
                // pending messages first, so only one five-second loop is ever queued.
                handler = new Handler() {
                    private int counter = 0;
                    // Fades the text alpha from 0 to 225 over 400 ms on white, replayed each time
                    // the text changes.
                    private ValueAnimator animator = ValueAnimator.ofInt(0, 225);

                    {
                        animator.setDuration(400);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                statText.setTextColor(Colors.withAlpha(0xffffffff, (Integer) valueAnimator.getAnimatedValue()));
                            }
                        });
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        final int MAX_POSITION = 6;
                        // The counter picks one of six slots. Slots 0 to 4 show their counter only
                        // if it is above zero; otherwise they add one to counter and fall into the
                        // next case. Slot 5 always shows the keystroke count. Trace: counter 0
                        // selects slot 0 and becomes 1; zero suggestions bump it to 2, and a char
                        // count of 12 is shown. The next message then starts at slot 2, so skipped
                        // slots are not revisited in that turn.
                        switch (counter++ % MAX_POSITION) {
                            case 0:
                                int autoFilled = statisticUtils.getSuggestionCount();
                                if (autoFilled > 0) {
                                    statText.setText(getString(R.string.vnk_statistic_auto_filled, Utils.formatNumber(autoFilled)));
                                    break;
                                }
                                // fall down
                                counter++;
                            case MAX_POSITION - 5:
                                int autoCharFilled = statisticUtils.getSuggestionCharCount();
                                if (autoCharFilled > 0) {
                                    statText.setText(getString(R.string.vnk_statistic_auto_char_filled, Utils.formatNumber(autoCharFilled)));
                                    break;
                                }
                                // fall down
                                counter++;
                            case MAX_POSITION - 4:
                                int autoCorrect = statisticUtils.getAutoCorrectCount();
                                if (autoCorrect > 0) {
                                    statText.setText(getString(R.string.vnk_statistic_auto_corrected, Utils.formatNumber(autoCorrect)));
                                    break;
                                }
                                // fall down
                                counter++;
                            case MAX_POSITION - 3:
                                int emojiSelected = statisticUtils.getEmojiCount();
                                if (emojiSelected > 0) {
                                    statText.setText(getString(R.string.vnk_statistic_emoji_selected, Utils.formatNumber(emojiSelected)));
                                    break;
                                }
                                // fall down
                                counter++;
                            case MAX_POSITION - 2:
                                int swipes = statisticUtils.getSwipeCount();
                                if (swipes > 0) {
                                    statText.setText(getString(R.string.vnk_statistic_swipes, Utils.formatNumber(swipes)));
                                    break;
                                }
                                // fall down
                                counter++;
                            // Slot 5, and any run that fell through every empty counter, ends on
                            // the keystroke total, which is always above 200 here.
                            default:
                                statText.setText(getString(R.string.vnk_statistic_chars_typed, Utils.formatNumber(statisticUtils.getKeystrokeCount())));
                        }
                        // Made visible on every message, because onResume may have hidden the line
                        // on an earlier resume when the count was too low.
                        statText.setVisibility(View.VISIBLE);
                        // The first message (306) shows the text without animating it
                        if (msg.what != 306) {
                            // Restarting a running fade makes each new text start again from alpha
                            // 0.
                            if (animator.isRunning()) {
                                animator.cancel();
                            }
                            animator.start();
                        }

                        // Later messages carry what 0, so they animate. The loop keeps re-posting
                        // until onPause or the next onResume removes it.
                        sendEmptyMessageDelayed(0, 5000);
                    }
                };
            } else {
                handler.removeCallbacksAndMessages(null);
            }
            // Shows the first text immediately rather than after the five-second delay.
            handler.sendEmptyMessage(306);
        }
        // Registered on every resume and unregistered in onPause, so preference changes made while
        // another screen is in front are caught by the summary update in onResume instead.
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Compares the stored value with the VNI and Telex display strings and picks the matching
     * summary; any other stored value gets the generic summary.
     */
    private void updateInputMethodSummary() {
        vietnamese_input_method_default = sp.getString("vietnamese_input_method_id", getContext().getString(R.string.vietnamese_telex));
        if (vietnamese_input_method_default.equals(vietnamese_input_method_VNI)) {
            inputLangSetting.setSummary(getContext().getString(R.string.language_settings_languageshortcut_on_loadValue1));
        } else if (vietnamese_input_method_default.equals(vietnamese_input_method_Telex)) {
            inputLangSetting.setSummary(getContext().getString(R.string.language_settings_languageshortcut_on_loadValue2));
        } else {
            inputLangSetting.setSummary(getContext().getString(R.string.language_settings_languageshortcut_on_loadValue));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop so no message updates statText while the fragment is paused.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_statistic:
                // The local context is not used; the host opens the screen itself.
                Context context = getContext();
                // The typing statistics screen (the counters are only kept on the device).
                activity.openActivity(TypingStatisticActivity.class);
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Only the input-method key triggers work; every other preference key is ignored.
        switch (key) {
            case "vietnamese_input_method_id":
                updateInputMethodSummary();
                break;
        }
    }
}
