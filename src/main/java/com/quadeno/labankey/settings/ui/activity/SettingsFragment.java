/*
 * Builds the main settings list from SettingItemView groups and keeps it in step with keyboard,
 * account, premium and preference state. onAttach stores the host activity, which setupView needs
 * when onCreateView runs. setupView adds each group's entries, keeping the layout, gesture and
 * premium items in fields so onResume can add or remove them later. onResume also restarts the
 * rotating typing statistics through SettingsFragment$1 and registers for preference changes, and
 * onPause stops both. A change to the Vietnamese input method key refreshes the language group's
 * first entry through updateInputMethodSummary.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.report.statistic.TypingStatisticActivity;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.SettingItemView;
import com.quadeno.labankey.view.SettingItemView.SettingDetailItem;

public class SettingsFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    SettingItemView accountSettingView;
    SettingItemView typingSettingsView;
    SettingItemView textToolsView;
    SettingItemView languageSettingsView;
    SettingItemView inputSettingsView;
    SettingItemView supportSettingsView;
    /**
     * Kept in fields so onResume can add or remove these entries according to keyboard state.
     */
    SettingItemView.SettingDetailItem layoutItem;
    SettingItemView.SettingDetailItem gestureItem;
    /**
     * Stays null when the user was already premium at setupView, which is why onResume checks it
     * before removing.
     */
    SettingItemView.SettingDetailItem premiumItem;
    /**
     * Set in onAttach, which runs before onCreateView, so setupView can already use it.
     */
    FragmentActivity activity;
    String selectedInputMethod;
    /**
     * Compared with the stored input method id in updateInputMethodSummary.
     */
    String vietnameseSubtypeName;
    String englishSubtypeName;
    SharedPreferences mData;
    TextView statisticsText;

    View rootView;
    /**
     * Created lazily in onResume and reused on later resumes.
     */
    StatisticUtils statisticUtils;
    /**
     * SettingsFragment$1, created on the first resume with enough words and reused afterwards. Its
     * queue is cleared in onPause.
     */
    Handler statisticsHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_activity_layout, container, false);

        setupView();
        return rootView;
    }

    private void setupView() {
        statisticsText = (TextView) rootView.findViewById(R.id.statistics_description);
        View currentRootView = rootView;
        // Uses the activity stored in onAttach. mData is also the object onResume registers this
        // fragment on.
        mData = PreferenceManager.getDefaultSharedPreferences(activity);
        mData.getString("pref_user_settings_language", "vi");
        selectedInputMethod = mData.getString("vietnamese_input_method_id", activity.getString(R.string.input_method_vn));
        englishSubtypeName = activity.getString(R.string.language_name_en_US);
        vietnameseSubtypeName = activity.getString(R.string.input_method_vn);

        currentRootView.findViewById(R.id.statistics_description).setOnClickListener(this);
        accountSettingView = (SettingItemView) currentRootView.findViewById(R.id.llAccount);
        // Title and subtitle start out the same, and onResume replaces this first entry with the
        // display name or the account label.
        accountSettingView.addItem(new SettingDetailItem(getContext().getString(R.string.text_laban_account), getContext().getString(R.string.text_laban_account),
                new Intent(getContext(), AccountActivity.class), R.drawable.login_icon, false));
        typingSettingsView = (SettingItemView) currentRootView.findViewById(R.id.llTypingSettings);

        layoutItem = new SettingItemView.SettingDetailItem(getContext().getString(R.string.text_layout), getContext().getString(R.string.text_all_type_setting), new Intent(getContext(), LayoutSettingsActivity.class),
                R.drawable.custom_icon, true);
        typingSettingsView.addItem(layoutItem);
        typingSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_key_settings), getContext().getString(R.string.text_sub_key_settings), new Intent(getContext(), KeySettingsActivity.class),
                R.drawable.key_icon, true));
        typingSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_feedback_settings), getContext().getString(R.string.text_feedback_sub_settings),
                new Intent(getContext(), FeedbackSettingsActivity.class), R.drawable.feedback_icon, false));
        languageSettingsView = (SettingItemView) currentRootView.findViewById(R.id.vietnam);
        languageSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_language_input_settings), getContext().getString(R.string.text_all_language_setting),
                new Intent(getContext(), LanguageAndInputSettingsActivity.class), R.drawable.language_icon, true));
        languageSettingsView.addItem(new SettingDetailItem(getActivity(), getContext().getString(R.string.text_language_settings),
                getContext().getString(R.string.text_sub_language_settings), new Intent(getContext(), LanguageSettingsActivity.class)));
        inputSettingsView = (SettingItemView) currentRootView.findViewById(R.id.llInputSettings);
        inputSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_suggestion_settings),
                new Intent(getContext(), SuggestionSettingsActivity.class), R.drawable.suggestion_settings_icon, true));
        inputSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_correction_settings),
                new Intent(getContext(), CorrectionSettingsActivity.class), R.drawable.icon_suggestion, true));
        // The speech-input entry needs both the Vietnamese subtype to be enabled and remote
        // settings to enable it. This is decided once here and not again on resume.
        if (SubtypeSwitcher.getInstance().isVietnameseEnabled()) {
            if (RemoteSettings.getInstance(
                    getContext()).isAsrEnabled(getContext())) {
                inputSettingsView.addItem(new SettingDetailItem(
                        getContext().getString(R.string.text_asr_settings),
                        new Intent(getContext(), AsrSettingsActivity.class),
                        R.drawable.icon_05, true));
            }
        }
        gestureItem = new SettingDetailItem(getContext().getString(R.string.text_gesture_settings),
                new Intent(getContext(), GestureSettingsActivity.class), R.drawable.continuous_input_icon, false);
        inputSettingsView.addItem(gestureItem);
        textToolsView = (SettingItemView) currentRootView.findViewById(R.id.llTextTools);
        textToolsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_shortcuts_settings),
                new Intent(getContext(), ShortcutSettingsActivity.class), R.drawable.quick_text_settings_icon, true));
        textToolsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_notes_settings),
                new Intent(getContext(), NoteSettingsActivity.class), R.drawable.notes_settings_icon, true));
        textToolsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_clipboard_settings),
                new Intent(getContext(), ClipboardSettingsActivity.class), R.drawable.clipboard_settings, false));
        supportSettingsView = (SettingItemView) currentRootView.findViewById(R.id.llSupportDev);
        supportSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.text_ho_tro),
        		new Intent(getContext(), UserFeedbackActivity.class), R.drawable.support_icon, true));
        // Added only when the user is not premium yet; otherwise premiumItem stays null.
        if (!BillingHelper.isPremium(activity)) {
            premiumItem = new SettingDetailItem(getContext().getString(R.string.text_upgrade_premium_userdevice),
                    new Intent(getContext(), PremiumActivity.class), R.drawable.premium_icon, true);
            supportSettingsView.addItem(premiumItem);
        }
        // The same flag is passed to the share-failure entry and also decides whether the debug
        // entry is added.
        boolean hasDebugEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("pref_enable_debug_settings", false);
        supportSettingsView.addItem(new SettingDetailItem(getContext().getString(R.string.labanr_share_failure), activity, hasDebugEnabled));
        if (hasDebugEnabled) {
            supportSettingsView.addItem(new SettingDetailItem("Debug Setting", new Intent(getContext(), DebuggingActivity.class), R.drawable.isuue_report_icon, false));
        }
        currentRootView.findViewById(R.id.fb_panel).setOnClickListener(this);
        // The group invite panel stays visible only when remote settings allow it, and its click
        // is wired either way.
        if (!RemoteSettings.getInstance(currentRootView.getContext()).isFbGroupInviteShown()) {
            currentRootView.findViewById(R.id.fb_panel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a running LatinIME instance the hard-keyboard check decides; with one, whether
        // its keyboard view is shown decides. In both cases the gesture and layout entries are
        // added together or removed together, and the layout entry goes to the top of its group.
        if (LatinIME.getInstance() == null) {
            if(LatinIME.isHardKeyboardAttached(activity)) {
                inputSettingsView.addItem(gestureItem);
                typingSettingsView.addItemToTop(layoutItem);
            }
            else {
                inputSettingsView.removeItem(gestureItem);
                typingSettingsView.removeItem(layoutItem);
            }
        } else {
            if(LatinIME.getInstance().isKeyboardViewShown()) {
                inputSettingsView.addItem(gestureItem);
                typingSettingsView.addItemToTop(layoutItem);
            }
            else {
                inputSettingsView.removeItem(gestureItem);
                typingSettingsView.removeItem(layoutItem);
            }
        }
        // Refreshed on every resume so a login or logout made on another screen shows on return.
        if (UserInfo.getInstance(activity).isLoggedIn()) {
            accountSettingView.updateFirstItem(R.drawable.login_icon, UserInfo.getInstance(activity).getDisplayName());
        } else {
            accountSettingView.updateFirstItem(R.drawable.login_icon, getString(R.string.account));
        }
        // Drops the upgrade entry once the user has become premium. The null check covers users
        // who never had the entry.
        if (BillingHelper.isPremium(activity) && premiumItem != null) {
            supportSettingsView.removeItem(premiumItem);
        }
        updateInputMethodSummary();
        if (statisticUtils == null) {
            statisticUtils = new StatisticUtils(getActivity());
        }
        // Statistics appear only past 200 words: 201 shows them, while 200 hides the text.
        boolean showStatistic = statisticUtils.getWordCount() > 200;
        if (showStatistic) {
            if (statisticsHandler == null) {
                statisticsHandler = new SettingsFragment$1(this);
            } else {
                // Pending rotations are cleared before the restart so only one loop runs.
                statisticsHandler.removeCallbacksAndMessages(null);
            }
            // 306 makes the first statistic appear at once, without the fade.
            statisticsHandler.sendEmptyMessage(306);
        } else {
            statisticsText.setVisibility(View.GONE);
        }
        // Registered here and unregistered in onPause, so preference changes are handled only
        // while the fragment is resumed.
        mData.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the five-second loop. Since the handler and its cycleCount are kept, the next
        // resume continues from the following statistic.
        if (statisticsHandler != null) {
            statisticsHandler.removeCallbacksAndMessages(null);
        }
        mData.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statistics_description:
                Context context = getContext();
                // The review prompt takes over only when StatisticUtils asks for it and a network
                // is available. Otherwise the tap opens the full statistics screen.
                if (StatisticUtils.shouldShowReview(context) && NetworkUtils.isNetworkAvailable(context)) {
                    StatisticUtils.startReview(context);
                } else {
                    startActivity(new Intent(getActivity(), TypingStatisticActivity.class));
                }
                break;
            case R.id.fb_panel:
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example-group"));
                // When no app can open the group link, ActivityNotFoundException is caught and
                // shown as a toast.
                try {
                    getContext().startActivity(fbIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), R.string.error_message_facebook_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key returns early, before equals is called on it.
        if (key == null) return;

        if(key.equals("vietnamese_input_method_id")) {
            updateInputMethodSummary();
        }
    }

    private void updateInputMethodSummary() {
        // The fallback is the same resource as vietnameseSubtypeName, so a missing preference
        // shows the Vietnamese label. Any value that matches neither name gets the third label.
        selectedInputMethod = mData.getString("vietnamese_input_method_id", getContext().getString(R.string.input_method_vn));
        if (selectedInputMethod.equals(englishSubtypeName)) {
            languageSettingsView.updateFirstItem(R.drawable.qlp_icon, getContext().getString(R.string.text_language_tieng_anh));
        } else if (selectedInputMethod.equals(vietnameseSubtypeName)) {
            languageSettingsView.updateFirstItem(R.drawable.qlp_icon, getContext().getString(R.string.text_language_vi));
        } else {
            languageSettingsView.updateFirstItem(R.drawable.qlp_icon, getContext().getString(R.string.text_language_cy));
        }
    }
}
