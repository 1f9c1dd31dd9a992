/*
 * Walks the user through activating the keyboard: first enabling it in the system input method
 * settings, then choosing it as the default input method, while an auto-scrolling pager shows
 * animated step pages. refreshKeyboardState caches the enabled and selected flags, and onCreate,
 * onResume and onWindowFocusChanged refresh them. updateStepState uses those flags to switch
 * between the settings and done buttons, and once both hold it hands off to MainActivity. The
 * picker is posted through mainHandler and guarded by pickerShown. StepPagerAdapter builds the
 * pages from string and raw resources and, as a page listener, plays only the settled page's
 * animation.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.report.ZaloAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.service.LbkFirebaseMessagingService;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.service.monitor.BackToSettingsMonitorService;
import com.quadeno.labankey.view.CirclePageIndicator;
import com.quadeno.labankey.view.NonSwipeableViewPager;

import java.util.Locale;

import com.quadeno.labankey.settings.async.ImportGotvSettingsAsync;

public class ActivateLabanKeyActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Keeps the picker from being queued twice, since onCreate and onResume can both call
     * showImePicker during the same start; onPause and the done button clear it.
     */
    private boolean pickerShown = false;

    /**
     * Main-looper handler for the delayed picker and the pager moves; updateStepState and
     * onBackPressed drop all its pending messages so none of them runs after the screen is left.
     */
    Handler mainHandler;
    SharedPreferences prefs;
    private TextView languageButton, settingsButton, doneButton;
    private StepPagerAdapter adapter;
    NonSwipeableViewPager pager;

    /**
     * The button names the other language because a click switches to it, e.g. lang "vi" labels it
     * with the English option.
     */
    private void applyLanguage(String lang) {
        if (lang.equals("vi"))
            languageButton.setText(getString(R.string.action_language_english));
        else languageButton.setText(getString(R.string.action_language_vietnamese));

        // Changing the shared Resources configuration makes later string lookups on this activity
        // return text in lang, so the texts below and the rebuilt pages come out in the new
        // language.
        Resources resources = getResources();
        Configuration conf = resources.getConfiguration();
        conf.locale = new Locale(lang);
        resources.updateConfiguration(conf, null);

        settingsButton.setText(resources.getString(R.string.ob_step1));
        doneButton.setText(resources.getString(R.string.ob_done));

        ((TextView) findViewById(R.id.term_btn)).setText(R.string.terms_title);

        // The page texts are read again in the new language. Only pages the pager has already
        // created are rebound here; pages created later pick them up in instantiateItem. Each
        // page's id equals its adapter position, so the id doubles as the index into pages.
        adapter.pages = new StepPagerAdapter(this).pages;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            adapter.bindPage(page, page.getId());
        }
    }

    /**
     * keyboardEnabled is true when ImfUtils.getInputMethodInfo returns non-null; keyboardSelected
     * is only re-read while enabled and otherwise keeps its previous value.
     */
    private void refreshKeyboardState() {
        this.keyboardEnabled = ImfUtils.getInputMethodInfo(this) != null;

        if (keyboardEnabled)
            this.keyboardSelected = ImfUtils.isDefaultInputMethod(this);
    }

    final void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the service is unavailable or a picker is already pending; the picker
     * opens 300 ms later through mainHandler, so removeCallbacksAndMessages can still cancel it.
     */
    private void showImePicker() {

        final InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager == null || pickerShown) return;

        pickerShown = true;

        mainHandler.postDelayed(() -> imeManager.showInputMethodPicker(), 300);
    }

    /**
     * Caches read by updateStepState, onClick and onCreate; they must be refreshed before those
     * decisions, which is why each lifecycle entry point calls refreshKeyboardState first.
     */
    private boolean keyboardEnabled, keyboardSelected;

    // Used by the page listener ActivateLabanKeyActivity$4 and the theme tiles $8, $9 and $10.
    TextView hintView;
    /**
     * Cleared by logThemeChange after logging, so each theme pick produces one settings-change
     * log.
     */
    boolean themeChanged;

    /** Moves the pager one page on; the move is posted like the other pager moves ($5). */
    final void goToNextPage() {
        // The target index is computed when the move is posted, not when it runs.
        mainHandler.post(new ActivateLabanKeyActivity$5(this, pager.getCurrentItem() + 1, true));
    }

    /** Offers the import of the old keyboard's settings; the outcome is toasted ($10). */
    final void checkImportSettings() {
        new ImportGotvSettingsAsync(this, new ActivateLabanKeyActivity$10(this)).start();
    }

    /** Rebinds the pages the pager has already created, as applyLanguage does. */
    final void loadThemeOptions() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            adapter.bindPage(page, page.getId());
        }
    }

    /** Logs the theme picked on a tile ($8) once, through the settings change log. */
    final void logThemeChange() {
        if (themeChanged) {
            ReportLogUtils.logSettingChange(this, prefs, "pref_keyboard_layout_20140103");
            themeChanged = false;
        }
    }

    /**
     * Exactly one step button is visible: settings until the keyboard is enabled, then done. When
     * both flags hold, pending posts are removed so no picker appears over the next screen, this
     * activity finishes, and MainActivity starts in a new task with the activities above it
     * cleared before the activation event is sent.
     */
    private void updateStepState() {
        settingsButton.setVisibility(keyboardEnabled ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(keyboardEnabled ? View.VISIBLE : View.GONE);

        if (keyboardEnabled && keyboardSelected) {

            mainHandler.removeCallbacksAndMessages(null);

            Intent main = new Intent(this, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            finish();
            startActivity(main);

            ZaloAnalytics.getInstance().sendActiveEvent();
        }
    }

    /**
     * The preference removal and worker action run after the default back handling has begun
     * finishing the activity; dropping the handler's messages last stops a delayed picker from
     * opening after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("pref_keyboard_info_time").commit();
        WorkerServiceScheduler.startWorkerAction(this, 9002);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsValues.updateLocale(this);
        // The handler and prefs must exist before showImePicker and applyLanguage run further
        // down.
        mainHandler = new Handler(Looper.getMainLooper());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        refreshKeyboardState();

        setContentView(R.layout.activity_activatelk);

        pager = findViewById(R.id.viewPager);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages stay created; that is why
        // the rebinding and animation code loops over several pager children.
        pager.setOffscreenPageLimit(0);
        pager.setScrollDuration(700);
        pager.setAdapter(adapter = new StepPagerAdapter(this));
        pager.setSwipeEnabled(true);
        pager.setLongInterval();
        // The adapter reacts to scroll state changes to play the current page's animation and to
        // start or stop auto-scroll.
        pager.addOnPageChangeListener(adapter);
        pager.addOnPageChangeListener(new ActivateLabanKeyActivity$4(this));

        CirclePageIndicator circlePageIndicator = findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(pager);
        circlePageIndicator.notifyDataSetChanged();
        circlePageIndicator.requestLayout();

        languageButton = findViewById(R.id.language_btn);
        settingsButton = findViewById(R.id.settings_btn);
        doneButton = findViewById(R.id.done_btn);
        hintView = findViewById(R.id.hint_text);

        settingsButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        findViewById(R.id.term_btn).setOnClickListener(this);

        // applyLanguage needs the adapter and all three buttons, so it runs only after they are
        // set up; Vietnamese is the default when no language was saved.
        applyLanguage(prefs.getString("pref_user_settings_language", "vi"));

        // Offers the picker at once when the keyboard is enabled but another input method is
        // default.
        if (this.keyboardEnabled && !this.keyboardSelected) {
            final Intent intent = this.getIntent();
            if (intent == null || intent.getExtras() == null || !intent.getExtras().getBoolean("CALL_FROM_MONITOR_SERVICE", false)) {
                showImePicker();
            } else {
                showImePicker();
            }
        }

        CounterLogger.logCount(this, "ob_atv");

        int notificationId = LbkFirebaseMessagingService.defaultValue;
        NotificationManagerCompat.from(this).cancel(3006);

        if (LabanKeyApp.isPreload(this)) {
            findViewById(R.id.term_btn).setVisibility(View.GONE);
        }

        RemoteSettings.getInstance(this).fetchRemoteConfig(this);
    }

    /**
     * Clearing pickerShown lets the next onResume offer the picker again, e.g. after the user
     * dismissed it and left the app.
     */
    @Override
    protected void onPause() {
        super.onPause();

        this.pager.stopAutoScroll();

        this.pickerShown = false;
    }

    /**
     * Handles the return from the system input settings: the flags are read again and, if the
     * keyboard was just enabled, the picker is offered.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.refreshKeyboardState();

        if (this.keyboardEnabled && !this.keyboardSelected) {
            showImePicker();
        }

        this.pager.startAutoScroll();
    }

    @Override
    protected void onStart() {
        super.onStart();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Closing the picker dialog gives focus back without a resume, so the flags are re-read here
     * to notice a new default input method and move on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            this.refreshKeyboardState();
            this.updateStepState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_btn:
                // Toggles between "vi" and "en": a stored "vi" becomes "en", and any other stored
                // value becomes "vi".
                final String currentLanguage = prefs.getString("pref_user_settings_language", "vi");

                String newLanguage = currentLanguage.equals("vi") ? "en" : "vi";

                prefs.edit().putString("pref_user_settings_language",
                        newLanguage).apply();
                applyLanguage(newLanguage);
                break;
            case R.id.settings_btn:
                // Before the keyboard is enabled, BackToSettingsMonitorService is started along
                // with the system input method settings; once it is enabled the button just
                // re-checks the step.
                if (!this.keyboardEnabled) {
                    CounterLogger.logCount(this, "ob_atv_s1");
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startService(new Intent(this, BackToSettingsMonitorService.class));
                    startActivity(intent);
                } else {
                    updateStepState();
                }
                break;

            case R.id.done_btn:
                if (!this.keyboardSelected) {
                    // Clearing pickerShown first makes an explicit tap reopen the picker even if
                    // one was already shown since the last pause.
                    this.pickerShown = false;
                    CounterLogger.logCount(this, "ob_atv_s2");
                    showImePicker();
                } else {
                    updateStepState();
                }
                break;

            case R.id.term_btn:
                CounterLogger.logCount(this, "ob_atv_term");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.vendor.example/keyboard/policy"));
                // Without an app to view the link, startActivity throws, and a short error toast
                // is shown instead.
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.some_error, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Entry i of the titles, contents and anims arrays together form page i, so the three arrays
     * must keep the same length and order.
     */
    static class StepPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Replaced by applyLanguage with the same four pages re-read in the new language; getCount
         * reads its length.
         */
        private OnBoardingUtils.OnboardingPage[] pages = new OnBoardingUtils.OnboardingPage[0];
        final ActivateLabanKeyActivity activity;

        StepPagerAdapter(final ActivateLabanKeyActivity activity) {
            super();
            this.activity = activity;

            final int[] titles = new int[]{
                    R.string.ob_step5_title,
                    R.string.ob_step1_title,
                    R.string.ob_step3_title,
                    R.string.ob_step2_title
            };
            final int[] contents = new int[]{
                    R.string.ob_step5_content,
                    R.string.ob_step1_content,
                    R.string.ob_step3_content,
                    R.string.ob_step2_content
            };
            final int[] anims = new int[]{
                    R.raw.laban_banner,
                    R.raw.laban_step1,
                    R.raw.laban_step_3,
                    R.raw.laban_step_2
            };

            final OnBoardingUtils.OnboardingPage[] linPages = new OnBoardingUtils.OnboardingPage[titles.length];
            // Strings are resolved here in the locale that is current at construction, which is
            // why applyLanguage builds a fresh adapter to read them again.
            for (int i = 0; i < titles.length; i++) {

                final OnBoardingUtils.OnboardingPage page = new OnBoardingUtils.OnboardingPage();
                page.title = activity.getString(titles[i]);
                page.description = activity.getString(contents[i]);
                page.imageRes = anims[i];

                linPages[i] = page;
            }
            this.pages = linPages;
        }

        /**
         * Plays only the child whose id equals autoPlayId and pauses the rest; page ids are
         * positions from 0 up, so -1 matches none and pauses every page.
         */
        private void playAnimation(final int autoPlayId) {

            for (int i = 0; i < activity.pager.getChildCount(); i++) {

                final ViewGroup page = (ViewGroup) activity.pager.getChildAt(i);
                final LottieAnimationView img = page.findViewById(R.id.img_content);

                if (page.getId() == autoPlayId) {
                    img.playAnimation();
                } else {
                    img.pauseAnimation();
                }
            }
        }

        /**
         * position is an adapter position and must lie within 0..pages.length-1.
         */
        final void bindPage(final View page, final int position) {

            final TextView title = page.findViewById(R.id.title);
            final TextView description = page.findViewById(R.id.description);
            final LottieAnimationView img = page.findViewById(R.id.img_content);
            OnBoardingUtils.OnboardingPage data = pages[position];
            title.setText(data.title);
            description.setText(data.description);

            img.setAnimation(data.imageRes);

            // Only the current page starts playing when bound; neighbours load their animation and
            // wait until they are settled on.
            if (position == (this.activity.pager.getCurrentItem())) {
                img.playAnimation();
            }
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return this.pages.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View page = inflater.inflate(R.layout.view_onfoarding, container, false);

            bindPage(page, position);
            container.addView(page);
            // The id is set to the adapter position so bindPage and playAnimation can recover a
            // page's position from the view alone.
            page.setId(position);
            return page;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

            // When idle, the settled page plays and auto-scroll resumes; while dragging, every
            // animation pauses and auto-scroll stops so it does not fight the finger; settling is
            // ignored.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    playAnimation(activity.pager.getCurrentItem());
                    activity.pager.startAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    playAnimation(-1);
                    activity.pager.stopAutoScroll();
                    break;
                default:
                    break;
            }
        }
    }
}
