/*
 * Handles part of the input method's lifecycle: starting, restarting and finishing input sessions,
 * plus auto-spacing and suggestion-strip hiding around typed text. startInputSetup runs as input
 * begins: it learns the composing word when history is dirty, resets composition, may buffer the
 * pending word and show an ad, calls the superclass start, and then, unless inputMode is 2, runs
 * maintenance work (version checks, dictionary downloads, ad config, log pushes, job scheduling)
 * throttled by timestamps held in fields and shared preferences. The two finish helpers call the
 * superclass method first and then tear down keyboard view state.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionlog.NetworkUtils;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import java.util.ArrayList;
import java.util.Locale;

public final class LatinIME extends InputMethodService implements KeyboardActionListener,
        KeyboardActionCode, SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener,
        SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider,
        AddOnActionListener, AudioAndHapticFeedbackManager.Feedbackable,
        GestureDetectManager.SpecialActionByGestureCallback {

    /**
     * Static, so one value is shared by every instance in the process; it starts at 0, so the
     * first eligible start runs the ad log thread, and later runs wait until a day has passed
     * since the timestamp AdLogUtils returns.
     */
    private static long lastAdLogTime;
    /**
     * startInputSetup only tries to show an ad when this is greater than 0.
     */
    public static long lastCommitTime;
    private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private int inputState;
    private int inputMode;
    private int inputSession;
    private int pendingAction;
    private int keyboardHeight;
    SettingsValues settingsValues;
    /**
     * Starts at 0, so the first start that reaches the daily block always passes the one-day test.
     */
    private long lastDailyCheckTime;
    private boolean inputStarted;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private GestureLogic gestureLogic;
    private Resources resources;
    private SharedPreferences preferences;
    /**
     * -1 means the hourly server-check time has not been read from preferences yet;
     * startInputSetup loads it lazily on first use.
     */
    private long lastEventTime = -1L;
    private boolean hasTrailingSpace = false;
    private boolean fullRefreshNeeded = false;
    private ArrayList pendingSuggestions = new ArrayList<>();
    private boolean isSuggestionRequested = false;
    private final SubtypeState subtypeState = new SubtypeState();
    private LastComposedWord lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    WordComposer wordComposer = wordComposer2;
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    private boolean isHistoryDirty = false;
    private final BroadcastReceiver broadcastReceiver = new ImeBroadcastReceiver(this);
    public final UIHandler uiHandler = new UIHandler(this);
    boolean adsSuppressed = false;
    private int retryCount = 0;
    private final ArrayList lifeCycleObservers = new ArrayList<>();
    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * With the after-cursor check on, a space is committed only when text follows the cursor and
     * its first char is not a word separator; with "abc" after the cursor, 'a' gets a space, while
     * an empty result (end of field) commits nothing. With the check off, the auto-space setting
     * alone decides. Each committed space is also fed to the history learner when learning is
     * allowed.
     */
    private void autoInsertSpace() {
        if (shouldCheckTextAfterCursor()) {
            final CharSequence chars = richInputConnection.getTextAfterCursor(1, false);
            if (TextUtils.isEmpty(chars)) {
                return;
            }
            final char char0 = chars.charAt(0);
            if (!settingsValues.isWordSeparator(char0)) {
                commitCodePoint(' ');
                if (shouldLearnUserHistory()) {
                    userHistoryLearner.onCodeInput(' ');
                }
            }
        } else {
            if (settingsValues.isAutoSpaceEnabled()) {
                commitCodePoint(' ');
                if (shouldLearnUserHistory()) {
                    userHistoryLearner.onCodeInput(' ');
                }
            }
        }
    }

    /**
     * The null checks cover calls made before the strip view or settings exist; the strip is
     * hidden only when it is visible and the settings ask to hide it for the current inputMode.
     */
    final void hideSuggestionsIfNeeded() {
        if (LabanKeyUtils.isAutoHideSupported() && this.suggestionStripView != null && this.suggestionStripView.getVisibility() == View.VISIBLE && this.settingsValues != null && this.settingsValues.shouldHideSuggestions(this.inputMode)) {
            this.suggestionStripView.hideSuggestions(true);
        }
    }

    private void updateKeyboardForEditor(EditorInfo editorInfo) {
        keyboardSwitcher.loadKeyboard(editorInfo, settingsValues);
    }

    /**
     * Pending state and queued UI messages are cleared before restarting so stale work does not
     * run against the new field, and the text cache is reloaded after restartInput so it matches
     * the editor's text.
     */
    private void restartInputView() {
        clearPendingState();
        uiHandler.cancelPendingMessages();
        restartInput(false);
        richInputConnection.reloadTextCache();
        final KeyboardSwitcher switcher = keyboardSwitcher;
        switcher.onRestartInput();
        resetInputViewState();
        View stripView = suggestionStripView;
        // A missing strip view is reported as GONE so onStripVisibilityChanged always gets a real
        // visibility value.
        int visibility = (stripView != null) ? stripView.getVisibility() : View.GONE;
        onStripVisibilityChanged(visibility);
        refreshInputViewState();
        switcher.getInputViewController().onStartInputView(getCurrentInputEditorInfo(), settingsValues);
    }

    /**
     * Static helper on the instance: the superclass finish runs first, then the keyboard view is
     * closed (only if it exists), view state is reset and gesture input is turned off.
     */
    static void finishInputViewCleanup(LatinIME latinIME, boolean finishingInput) {
        latinIME.superOnFinishInputView(finishingInput);
        final KeyboardSwitcher keyboardSwitcher = latinIME.keyboardSwitcher;
        keyboardSwitcher.onFinishInputView();
        keyboardSwitcher.clearInputViewState();
        MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.closing();
        }
        latinIME.resetInputViewState();
        latinIME.gestureLogic.setGestureActive(false);
    }

    /**
     * Calls the superclass finish first, then tells the main keyboard view, when one exists, that
     * input finished.
     */
    static void finishInputCleanup(LatinIME latinIME) {
        latinIME.superOnFinishInput();
        MainKeyboardView view = latinIME.keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.onFinishInput();
        }
    }

    /**
     * The flag decides whether lastComposedWord is also dropped to NOT_A_COMPOSED_WORD; with false
     * only the composer state is cleared.
     */
    private void resetComposition(boolean updateSuggestionStrip) {
        wordComposer.resetState();
        if (updateSuggestionStrip) {
            lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        }
    }

    /**
     * When restarting is true, the ad buffering and ad display steps are skipped; everything else
     * runs for both fresh starts and restarts.
     */
    static void startInputSetup(LatinIME service, final EditorInfo editorInfo, boolean restarting) {
        if (service.isHistoryDirty) {
            service.learnComposingWord();
        }

        service.onComposingReset();
        service.wordComposer.resetState();
        if (!restarting) {
            String layout = service.wordComposer.getPendingWord();
            if (!TextUtils.isEmpty(layout)) {
                AdsWordBuffer.getInstance().addWord(layout.toString());
            }
            if (lastCommitTime > 0) {
                service.maybeShowAd();
            }
        }
        service.dismissTipOverlay();
        service.superOnStartInput(editorInfo, restarting);

        service.richInputConnection.onStartInput();
        // All server, dictionary and locale checks below are skipped when inputMode is 2.
        if (service.inputMode != 2) {
            long current = System.currentTimeMillis();
            // A missing key yields -1, so the difference from the current time is far above an
            // hour and the check runs.
            if (service.lastEventTime == -1) {
                service.lastEventTime = service.preferences.getLong("LatinIME.LAST_TIME_CHECK_SERVER", -1);
            }
            long diff = current - service.lastEventTime;
            // Server checks run at most once an hour
            boolean firstTime = (diff > 60 * 60 * 1000);
            if (firstTime) {
                // The timestamp is saved before the network test, so a start with no network still
                // postpones these checks for another hour.
                service.lastEventTime = current;
                service.preferences.edit().putLong("LatinIME.LAST_TIME_CHECK_SERVER", service.lastEventTime).apply();

                if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                    CheckVersionInfoAsync.checkIfNeeded(service, service.preferences);
                    SharedPreferences prefs = service.preferences;
                    // A missing key reads as 0, which always passes the one-day test; an
                    // IllegalStateException from starting the service is logged rather than
                    // thrown.
                    long lastDictionaryCheck = prefs.getLong("com.quadeno.inputmethod.labankey.dictionarydownloader.lasttimecheck", 0L);
                    if (System.currentTimeMillis() - lastDictionaryCheck >= DateUtils.DAY_IN_MILLIS) {
                        try {
                            service.startService(new Intent(service, DictionaryDownloadManager.class));
                        } catch (IllegalStateException e) {
                            Crashlytics.logException(e);
                        }
                    }
                    long adCheckTime = System.currentTimeMillis();
                    // Order matters: the config is updated and ad ids refreshed before the
                    // controller receives the new config, and the time is saved only after all
                    // three steps.
                    if (adCheckTime - AdUtils.getLastUpdateTime(service) >= DateUtils.DAY_IN_MILLIS) {
                        AdUtils.updateAdConfig(service);
                        AdUtils.refreshAdIds(service);
                        AdsController.getInstance().setConfig(AdUtils.getAdConfig(service));
                        AdLogUtils.saveLastUpdateTime(service, adCheckTime);
                    }
                    if (adCheckTime - lastAdLogTime >= DateUtils.DAY_IN_MILLIS) {
                        // The ad log work runs on its own thread so the start of input is not
                        // blocked.
                        new Thread(new LatinImeTask(service, 0)).start();
                        lastAdLogTime = AdLogUtils.getLogTimestamp(adCheckTime);
                    }
                    long dailyCheckTime = System.currentTimeMillis();
                    // Once a day the field timestamp is moved forward, a minimum-priority
                    // background thread is started (any exception while starting it is ignored),
                    // and a log push job is scheduled when the pusher says one is due.
                    if (dailyCheckTime - service.lastDailyCheckTime >= DateUtils.DAY_IN_MILLIS) {
                        service.lastDailyCheckTime = dailyCheckTime;
                        SharedPreferences prefs2 = service.preferences;
                        try {
                            Thread thread = new Thread(new androidx.constraintlayout.motion.widget.AppTask(21, prefs2, service));
                            thread.setPriority(Thread.MIN_PRIORITY);
                            thread.start();
                        } catch (Exception ignore) {}
                        LBKeyLogPusher lbKeyLog = new LBKeyLogPusher();
                        if (lbKeyLog.shouldPush(service)) {
                            WorkerServiceScheduler.scheduleJob(service, 9002);
                        }
                    }

                    // The sync job is only scheduled when history learning is allowed and the
                    // dictionary reports it needs syncing.
                    if (service.shouldLearnUserHistory()) {
                        final UserHistoryDictionary userHistoryDictionary = service.userHistoryDictionary;
                        if (userHistoryDictionary.needsSync()) {
                            WorkerServiceScheduler.scheduleJobIfNeeded(service, 9005);
                        }
                    }
                    long lastTimeRun = service.preferences.getLong("UpdateServices.STATUS_SERVICE_LAST_TIME_RUN", 0L);
                    // 8 * 60 * 60 * 1000 = 28,800,000 ms, so this job is scheduled, after a 1000
                    // ms delay, at most once per eight hours as judged by the stored last-run
                    // time.
                    if (System.currentTimeMillis() - lastTimeRun > 8 * 60 * 60 * 1000L) {
                        WorkerServiceScheduler.scheduleJobDelayed(9007, 1000L, service);
                    }
                }
                // Runs on every hourly pass, whether or not the network was available.
                RemoteSettings.getInstance(service).fetchIfNeeded(service);
            } else {
                // Within the hour between server checks, a missing dictionary still gets a
                // download attempt, at most once an hour; the stored time defaults to -1, so the
                // first attempt always runs, and the time is saved even if starting the service
                // threw.
                if (!DictionaryDownloadManager.Dictionary.isInstalled(service.getApplicationContext(), 1)) {
                    if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                        SharedPreferences prefs = service.preferences;
                        long now = System.currentTimeMillis();
                        long lastTime = prefs.getLong("PREF_LAST_TIME_DOWNLOAD_DICTIONARY", -1L);
                        if (now - lastTime > DateUtils.HOUR_IN_MILLIS) {
                            try {
                                service.startService(new Intent(service, DictionaryDownloadManager.class));
                            } catch (IllegalStateException e) {
                                Crashlytics.logException(e);
                            }
                            prefs.edit().putLong("PREF_LAST_TIME_DOWNLOAD_DICTIONARY", System.currentTimeMillis()).apply();
                        }
                    }
                }
            }
            // Runs on every start outside inputMode 2, independent of the hourly gate;
            // startsWith("en") matches any language code beginning with those letters.
            final Locale currentInputLocale = service.subtypeSwitcher.getCurrentSubtypeLocale();
            if (currentInputLocale.getLanguage().startsWith("en")) {
                DictionaryDownloadManager.checkForUpdates(service, service.preferences);
            }
        }
    }
}
