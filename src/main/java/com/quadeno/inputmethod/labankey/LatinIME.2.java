/*
 * Implements the input method service: key actions, suggestion picks and add-on actions arrive
 * through the implemented listener interfaces, the word in progress lives in a word composer, and
 * every edit reaches the editor through one RichInputConnection. restartInput reloads dictionaries
 * and settings before the keyboard and key correction are set up, and loadSettings pushes the new
 * SettingsValues into the Vietnamese engine, key correction options and the Suggest shortcut
 * dictionary. Commits run through commitTypedWord, which replaces lastComposedWord and feeds
 * user-history learning and the ad word buffer. Several methods read settingsValues without a null
 * check, so loadSettings must have run before they are called.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CorrectionInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.voice.KeyboardVoice;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.VietImeOptions;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.settings.receiver.ExternalDictionaryDownloadReceiver;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity;
import com.quadeno.labankey.view.ClearUserHistoryDialog;
import java.util.ArrayList;

public final class LatinIME extends InputMethodService implements KeyboardActionListener,
        KeyboardActionCode,
        SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener,
        SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider,
        AddOnActionListener,
        AudioAndHapticFeedbackManager.Feedbackable,
        GestureDetectManager.SpecialActionByGestureCallback
{
    private static LatinIME instance;
    public static long lastCommitTime;
    private static boolean hasInstance = false;
    private VietIme vietIme;
    private long lastEventTime = -1;
    private int noteDemoCount;
    /**
     * When true, maybeShowAd returns before any other check.
     */
    boolean adsSuppressed = false;

    private boolean inputStarted2 = false;
    private static long lastAdLogTime;

    /**
     * May be null; shouldLearnUserHistory then returns false, and every learner call in this class
     * is guarded by that method.
     */
    private UserHistoryLearner userHistoryLearner;
    /**
     * Attached to Suggest by loadSettings when macros are enabled and Suggest has no shortcut
     * dictionary yet.
     */
    private ShortcutDictionary shortcutDictionary;
    private boolean isInputViewCreated;
    private long lastKeyTime;
    AudioAndHapticFeedbackManager feedbackManager;
    /**
     * Passed to the settings checks that decide whether the suggestion strip is enabled or shown,
     * and to the strip view; restartInput only considers Vietnamese key correction when it is 1.
     */
    private int inputMode;
    private boolean isExtractViewShown;
    /**
     * Rebuilt by loadSettings on each restartInput; the strip, ad, spacing and deletion logic all
     * read it.
     */
    SettingsValues settingsValues;
    private boolean isStripPopupShown;
    /**
     * Can be null; shouldShowSuggestionStrip and maybeShowAd treat null as having no strip, while
     * the static strip helpers dereference it directly.
     */
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    /**
     * Posted to the task thread by scheduleTaskThread, which restartInput uses instead of
     * rebuilding the keyboard on a partial restart.
     */
    private int pendingTaskType;
    /**
     * When set, autoCorrect drops the correction candidate and its score, so the typed word is
     * committed.
     */
    private boolean shouldSkipUpdate;
    KeyCorrection mKeyCorrection;
    private Resources mResources;
    private SharedPreferences preferences;
    /**
     * Corrections taken from the correction thread by autoCorrect; cleared at its start and
     * replaced by the thread's list, which may be null. Only entry 0 is read, as a
     * SuggestedWordInfo.
     */
    private ArrayList pendingWords = new ArrayList<>();
    private ArrayList candidateWords = new ArrayList<>();
    /**
     * Consumed by commitTypedWord: false deactivates the new last composed word, true is reset to
     * false. autoCorrect clears it before fetching corrections and reads it afterwards to decide
     * whether to report a CorrectionInfo.
     */
    private boolean isSuggestionRequested = false;
    /**
     * Starts as EMPTY and is replaced on every commitTypedWord by the composer's commit result,
     * which then carries the correction score and the same-as-previous flag.
     */
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;
    /**
     * Composer for the word in progress; commitTypedWord commits it and resetInputConnectionState
     * resets it.
     */
    WordComposer wordComposer2 = wordComposer;
    /**
     * All editor reads and writes here go through this connection; multi-step edits are wrapped in
     * beginBatchEdit and endBatchEdit so the editor applies them together.
     */
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    /**
     * Cleared when onComposingReset resets the learner.
     */
    private boolean mIsHistoryDirty = false;
    final KeyLogger keyLogger = KeyLogger.getInstance();
    private final KeyCorrectionLogger keyCorrectionLogger = new KeyCorrectionLogger(this);
    // Minimum delay between two word deletions; shrinks while the key repeats.
    private int deleteInterval = 220;
    /**
     * Uptime of the last accepted word deletion; a new deletion runs only once more than
     * deleteInterval ms have passed since it.
     */
    private long lastDeleteTime = 0L;
    private final DictionaryPackInstallBroadcastReceiver dictionaryPackInstallReceiver = new DictionaryPackInstallBroadcastReceiver(this);
    private final ExternalDictionaryDownloadReceiver externalDictionaryDownloadReceiver = new ExternalDictionaryDownloadReceiver(this);
    private final ClearUserHistoryDialog.ResetUserHistoryBufferReceiver resetUserHistoryBufferReceiver = new ClearUserHistoryDialog.ResetUserHistoryBufferReceiver(this);
    private final DictionaryDownloadManager.DictionaryDownloadCompletedReceiver dictionaryDownloadCompletedReceiver = new DictionaryDownloadManager.DictionaryDownloadCompletedReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Holds the double-space timer that maybeDoubleSpacePeriod checks and cancels.
     */
    public final UIHandler uiHandler = new UIHandler(this);
    /**
     * Non-null while an add-on is open; maybeShowAd shows no ads then.
     */
    KeyboardAddOn keyboardAddOn = null;
    private final TaskThread taskThread = new TaskThread(this);
    /**
     * Supplies corrections to autoCorrect; deactivated there and by onComposingReset.
     */
    private final CorrectionThread mCorrectionThread = new CorrectionThread(this);
    /**
     * Guarded by its own monitor, which removeKeyboardLifeCycleObserver holds while removing.
     */
    private final ArrayList keyboardLifeCycleObservers = new ArrayList<>();
    /**
     * Zero means no pending action; performPendingAddOnAction runs the stored action once and
     * resets it to zero even if the action throws.
     */
    private int pendingAddOnAction = 0;
    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * Requires a strip view and the strip enabled for the current input mode; after that the
     * always-shown setting wins, and otherwise the per-mode shown setting decides.
     */
    private boolean shouldShowSuggestionStrip() {
        if (suggestionStripView == null) return false;
        if (!settingsValues.isSuggestionStripEnabled(inputMode)) return false;
        if (settingsValues.isSuggestionAlwaysShown()) {
            return true;
        }
        return settingsValues.isSuggestionShownInMode(inputMode);
    }

    /**
     * True only when a learner exists, isLearningEnabled() returns false, the editor has no go or
     * done action, and private mode is off; settings not loaded yet count as private mode off.
     */
    private boolean shouldLearnUserHistory() {
        if (userHistoryLearner != null && !isLearningEnabled()) {
            boolean skipLearning;
            if (currentEditorInfo.hasGoOrDoneAction()) {
                skipLearning = true;
            } else {
                skipLearning = settingsValues != null && settingsValues.isPrivateMode();
            }
            if (!skipLearning) {
                return true;
            }
        }

        return false;
    }

    // Turns " x" before the cursor into "x ".
    private void swapSpaceBeforeCursor() {
        final RichInputConnection ic = richInputConnection;
        // Needs exactly two characters with a regular or non-breaking space first; a shorter
        // result, such as at the start of the field, leaves the text untouched.
        final CharSequence textBefore = ic.getTextBeforeCursor(2, false);
        if (textBefore != null && textBefore.length() == 2
                && (textBefore.charAt(0) == ' ' || textBefore.charAt(0) == '\u00a0')) {
            // The delete and commit are batched into one edit, and the shift state is refreshed
            // afterwards because the character before the cursor is now a space.
            ic.beginBatchEdit();
            ic.deleteTextBeforeCursor(2);
            ic.commitText(1, textBefore.charAt(1) + " ");
            ic.endBatchEdit();
            keyboardSwitcher.updateShiftState();
        }
    }

    final boolean hasKeyboardAddOn() {
        return keyboardAddOn != null;
    }

    /**
     * Runs cheap local checks first (suppression, strip state, emoji search, keyboard mode, open
     * add-on) and only then consults ad configuration and the ad controller.
     */
    private void maybeShowAd() {
        if (adsSuppressed)
            return;
        if (settingsValues == null || !settingsValues.isSuggestionStripEnabled(inputMode) || suggestionStripView == null || suggestionStripView.isSearchingEmoji()) {
            return;
        }
        // Keyboard modes 4 and 5 and special input types count as non-text and get no ads.
        int keyboardMode = keyboardSwitcher.getKeyboardMode();
        boolean inTextMode = keyboardMode != 5
                && keyboardMode != 4
                && !settingsValues.isSpecialInputType();
        if (!inTextMode)
            return;
        if (hasKeyboardAddOn())
            return;
        if (!AdConfig.getInstance().isAdsEnabled())
            return;

        if (!AdsController.getInstance().canRequestAds())
            return;

        Advertisement ads = AdsController.getInstance().getCurrentAd(this);

        // A missing, expired, already shown or invalid current ad triggers a request for the next
        // one and falls back to the cached ad, which may still be null.
        if (ads == null || ads.isExpired()) {
            AdsController.getInstance().requestNextAd(this);
            ads = AdsController.getInstance().getCachedAd();
        } else {
            System.currentTimeMillis();
            if (ads.isShown() || !ads.isValid(this)) {
                AdsController.getInstance().requestNextAd(this);
                ads = AdsController.getInstance().getCachedAd();
            }
        }

        if (ads != null) {
            // Scheduled with zero delay; with no ad, nothing is scheduled.
            suggestionStripView.scheduleAdvertisement(ads, 0L);
        }
    }

    /**
     * Commits the text, optionally learns it, then commits the composer state into a new
     * lastComposedWord. autoCorrect passes separator value 2; commitCurrentWord and
     * commitWordWithSuggestion pass 0.
     */
    private void commitTypedWord(final CharSequence typedWord, final int separatorKey, String commitSource) {
        final RichInputConnection ic = richInputConnection;
        ic.commitText(1, typedWord);
        if (shouldLearnUserHistory()) {
            addToUserHistory(typedWord);
        }

        // True when the previous commit was a correction and the composer's text matches its
        // committed word ignoring case; e.g. a corrected commit of "Hello" followed by composed
        // "hello" gives true.
        boolean isDictionaryResult = lastComposedWord.wasCorrected
                && TextUtils.equals(wordComposer2.composedText.toString().toLowerCase(),
                        lastComposedWord.committedWord.toLowerCase());
        // A word committed right after a corrected one is reported to the learner as a
        // replacement.
        if (lastComposedWord.wasCorrected && shouldLearnUserHistory()) {
            userHistoryLearner.onWordReplaced(typedWord.toString());
        }
        // Must follow the two checks above, because it overwrites the lastComposedWord they
        // compare against.
        lastComposedWord = wordComposer2.commitWord(separatorKey, typedWord.toString(), commitSource);
        lastComposedWord.isSameAsPrevious = isDictionaryResult;

        // A commit without a pending suggestion request is deactivated; with one, the flag is
        // consumed so the next commit starts from false.
        if (!isSuggestionRequested) {
            lastComposedWord.deactivate();
        } else {
            isSuggestionRequested = false;
        }
        AdsWordBuffer.getInstance().addWord(typedWord.toString());
    }

    private void openMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("MainActivity.EXTRA_OPEN_MODE", 2);
        closeKeyboardView();
        launchActivity(MainActivity.class, bundle);
    }

    /**
     * Replaces the typed word with the top correction unless the composer holds a shortcut
     * expansion, the typed text contains a space, or shouldSkipUpdate is set. Any exception in the
     * commit block is printed and ends the method without reporting a correction.
     */
    private void autoCorrect(String commitSrc) {
        final CorrectionThread correctionThread = mCorrectionThread;
        if (pendingWords != null)
            pendingWords.clear();
        boolean hasPendingSuggestion = false;
        isSuggestionRequested = false;
        String wordBeforeCursor = wordComposer2.getTypedWord();
        String wordToCommit = wordBeforeCursor;
        String correctedWord = null;
        int score = 0;
        try {

            // A shortcut expansion bypasses the correction thread, so the typed word is committed
            // unchanged and the score stays 0.
            if (wordComposer2.hasShortcutExpansion()) {
                KeyLogger.getInstance().logShortcutExpand();
                if (!isLearningEnabled())
                    FirebaseAnalytics.logEvent(this, "lbk_use_shortcut_auto_expand");
            } else {
                pendingWords = correctionThread.getCorrections();
                correctionThread.setActive(false);

                // Captures whether a suggestion request was set again after being cleared above;
                // it later decides whether a CorrectionInfo is sent.
                hasPendingSuggestion = isSuggestionRequested;

                String first = null;
                if (pendingWords != null && pendingWords.size() > 0) {
                    first = ((SuggestedWords.SuggestedWordInfo) pendingWords.get(0)).word;
                    score = ((SuggestedWords.SuggestedWordInfo) pendingWords.get(0)).getScore();
                }

                // A typed text holding a space is never corrected
                if (wordBeforeCursor != null) {
                    for (int i = 0; i < wordBeforeCursor.length(); i++) {
                        if (wordBeforeCursor.charAt(i) == ' ') {
                            first = null;
                            score = 0;
                            break;
                        }
                    }
                }
                if (shouldSkipUpdate) {
                    first = null;
                    score = 0;
                }

                correctionThread.setActive(false);
                if (first != null) {
                    // Under shift mode 3 the correction is upper-cased; e.g. a correction "the" is
                    // committed as "THE".
                    if (keyboardSwitcher.getShiftMode() == 3) {
                        first = first.toUpperCase();
                    }
                    wordToCommit = first;
                }
                correctedWord = first;

                if (wordToCommit == null) {
                    wordToCommit = wordBeforeCursor;
                }
            }

            // Null only when the composer had no typed word and no correction was chosen; then
            // nothing is committed.
            if (wordToCommit == null) {
                return;
            }

            // An empty typed word throws here; the catch below prints it and returns, so nothing
            // is committed.
            if (TextUtils.isEmpty(wordBeforeCursor)) {
                throw new RuntimeException("We have an auto-correction but the typed word "
                        + "is empty? Impossible! I must commit suicide.");
            }

            // Only a correction that differs from the typed word beyond letter case is logged as
            // an auto-correction.
            if (correctedWord != null && !correctedWord.equalsIgnoreCase(wordBeforeCursor))
            {
                keyLogger.logAutoCorrection();
            }

            commitTypedWord(wordToCommit, 2, commitSrc);
            // The chosen entry's score is stored on the new last composed word; it is 0 when there
            // was no entry or it was discarded.
            lastComposedWord.score = score;
            // When the committed text equals the typed text there is no correction to report or
            // cursor to refresh.
            if (wordBeforeCursor.equals(wordToCommit)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final RichInputConnection ic = richInputConnection;
        try {
            if (hasPendingSuggestion)
            {
                // The corrected span starts wordToCommit.length() before the cursor; e.g. cursor
                // 20 after committing "the" gives offset 17.
                ic.commitCorrection(new CorrectionInfo(ic.getCursorPosition() - wordToCommit.length(), wordBeforeCursor, wordToCommit));
            }
            ic.refreshCursorState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NEW_TASK is needed to start an activity from a service context; CLEAR_TASK and CLEAR_TOP
     * replace any existing task stack of that activity.
     */
    private void launchActivity(Class activity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Stretches the IME window and pins the input area to its bottom.
     */
    private void updateInputViewLayout() {
        final Window window = getWindow().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // The window is made full height so the input area can be pinned by gravity inside it;
        // attributes are only written when they change.
        if (params != null && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        final KeyboardSwitcher switcher = keyboardSwitcher;
        if (switcher.getInputView() != null) {
            // Fullscreen counts only if the user preference does not disable it; in fullscreen the
            // input area wraps its content, otherwise it fills the window.
            final boolean fullscreenMode = isFullscreenMode() && !preferences.getBoolean("pref_disable_fullscreen_mode", false);
            final int layoutHeight = fullscreenMode
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);

            ViewLayoutUtils.setLayoutHeight(layoutHeight, inputArea);

            final ViewGroup.LayoutParams inputAreaParams = inputArea.getLayoutParams();
            // Only LinearLayout and FrameLayout parameters carry a gravity here; any other
            // parameter type throws IllegalArgumentException.
            if (inputAreaParams instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) inputAreaParams;
                if (linearLayoutParams.gravity != Gravity.BOTTOM) {
                    linearLayoutParams.gravity = Gravity.BOTTOM;
                    inputArea.setLayoutParams(linearLayoutParams);
                }
            } else if (inputAreaParams instanceof FrameLayout.LayoutParams) {
                final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) inputAreaParams;
                if (frameLayoutParams.gravity != Gravity.BOTTOM) {
                    frameLayoutParams.gravity = Gravity.BOTTOM;
                    inputArea.setLayoutParams(frameLayoutParams);
                }
            } else {
                throw new IllegalArgumentException(
                        "Layout parameter doesn't have gravity: " + inputAreaParams.getClass().getName());
            }
            // The keyboard's input view gets the same height rule as the input area.
            ViewLayoutUtils.setLayoutHeight(layoutHeight, switcher.getInputView());
        }
    }

    /**
     * Commits the typed word verbatim with separator value 0; does nothing when not composing or
     * when the typed word is empty.
     */
    private void commitCurrentWord(String commitSrc) {
        if (!wordComposer2.isComposingWord()) {
            return;
        }
        final String typedWord = wordComposer2.getTypedWord();
        if (typedWord.length() > 0) {
            commitTypedWord(typedWord, 0, commitSrc);
        }
    }

    /**
     * Stops the correction thread and, when learning applies, resets the learner and marks history
     * clean.
     */
    private void onComposingReset() {
        mCorrectionThread.setActive(false);
        if (shouldLearnUserHistory()) {
            userHistoryLearner.reset();
            mIsHistoryDirty = false;
        }
    }

    /**
     * With spell checking on and the lower-cased typed word absent from the main dictionary,
     * commits the composer's non-empty autoCorrection instead; e.g. unknown "Xyzz" with
     * autoCorrection "Xyz" commits "Xyz". Otherwise the typed word is committed.
     */
    private void commitWordWithSuggestion(String commitSrc) {
        if (!wordComposer2.isComposingWord()) {
            return;
        }

        if (settingsValues != null && settingsValues.spellCheckOn == true && suggest != null) {
            String currentTypedWord = wordComposer2.getTypedWord().toLowerCase();
            if (!suggest.getMainDictionary().isValidWord(currentTypedWord)) {
                final CharSequence bestSuggestion = wordComposer2.autoCorrection;
                if (bestSuggestion != null && bestSuggestion.length() > 0) {
                    commitTypedWord(bestSuggestion, 0, commitSrc);
                    return;
                }
            }
        }

        final String typedWord = wordComposer2.getTypedWord();
        if (typedWord.length() > 0) {
            commitTypedWord(typedWord, 0, commitSrc);
        }
    }

    private boolean inputStarted = false;
    /**
     * Read by shouldLearnUserHistory for a go or done action.
     */
    private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();

    /**
     * Dictionaries and settings are reloaded first, because the keyboard update and key correction
     * setup read settingsValues and inputMode.
     */
    private void restartInput(final boolean fullRestart) {
        reloadDictionaries();
        loadSettings();

        if (keyboardSwitcher.getMainKeyboardView() != null) {
            updateKeyboardForEditor(getCurrentInputEditorInfo());

            // Vietnamese typing correction needs input mode 1, loaded settings, the feature
            // enabled remotely or by a debug flag, a current locale language of "vi", and an input
            // that is neither restricted nor a special type.
            boolean vietTyping = false;
            if (settingsValues != null && inputMode == 1) {
                if (RemoteSettings.getInstance(this).isVietKeyCorrectionEnabled() || DebuggingActivity.DebugFlags.getInstance(this).keyCorrectionEnabled) {
                    if (subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi")) {
                        if (!isRestrictedInput() && !settingsValues.isSpecialInputType()) {
                            vietTyping = true;
                        }
                    }
                }
            }

            mKeyCorrection.setVietTyping(vietTyping);
            mKeyCorrection.init(this);
        }
        // A full restart rebuilds and refreshes the keyboard; otherwise only the pending task type
        // is posted.
        if (fullRestart) {
            prepareKeyboard();
            refreshKeyboard();
        } else {
            scheduleTaskThread();
        }
    }

    /**
     * Registers the strip with the keyboard switcher and passes it the input mode; when the strip
     * is disabled for this mode, setSuggestionStripVisibility(false) is called whether or not a
     * view exists.
     */
    private void setupSuggestionStrip() {
        final SuggestionStripView stripView = suggestionStripView;
        if (stripView != null) {
            keyboardSwitcher.setSuggestionStripView(stripView);
            suggestionStripView.setInputMode(inputMode);
        }
        if (!settingsValues.isSuggestionStripEnabled(inputMode)) {
            setSuggestionStripVisibility(false);
        }
    }

    /**
     * Builds SettingsValues, then updates feedback, Vietnamese engine options, key correction
     * options, the Suggest shortcut dictionary and the toolbar from them, in that order.
     */
    private void loadSettings() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        final InputAttributes inputAttributes = new InputAttributes(getCurrentInputEditorInfo(), isFullscreenMode());
        // Built through RunInLocale with the subtype's current locale, so locale-dependent
        // resources match the active language.
        final SettingsValues values = settingsValues = new RunInLocale<SettingsValues>() {
            @Override
            protected SettingsValues job(final Resources res) {
                return new SettingsValues(res, inputAttributes);
            }
        }.runInLocale(mResources, subtypeSwitcher.getCurrentLocale());
        feedbackManager = new AudioAndHapticFeedbackManager(this, values);
        VietIme.setInputMethod(settingsValues.vietInputMethod);
        final VietImeOptions options = new VietImeOptions();
        // Options are fetched from the engine into this object before the fields below overwrite
        // them.
        VietIme.getOptions(options);
        final SettingsValues current = settingsValues;
        // Boolean settings are passed to the engine as 1 or 0.
        options.enhancedTelex = current.enhancedTelex ? 1 : 0;
        options.modernStyle = current.modernStyle ? 1 : 0;
        options.spellCheckOn = current.spellCheckOn ? 1 : 0;
        options.quickPrefix = current.quickPrefix ? 1 : 0;
        options.quickSuffix = current.quickSuffix ? 1 : 0;
        // The ternary applies to the whole conjunction: macros are 1 only when enabled and either
        // the strip is hidden or macros may run with suggestions; e.g. enabled, strip shown and
        // macroWithSuggestions false gives 0.
        options.macroEnabled = current.macroEnabled
                && (!shouldShowSuggestionStrip() || settingsValues.macroWithSuggestions) ? 1 : 0;
        VietIme.setOptions(options);
        if (options.macroEnabled != 0) {
            vietIme.loadMacros();
        }
        vietIme.setMacroEnabled(options.macroEnabled == 1);
        KeyCorrection.setOptions(settingsValues.vietInputMethod, options.enhancedTelex,
                options.spellCheckOn, options.quickPrefix, options.quickSuffix);
        final Suggest currentSuggest = suggest;
        // The shortcut dictionary follows settingsValues.macroEnabled, not the combined flag
        // above: removed when off, attached once when on.
        if (currentSuggest != null) {
            if (!settingsValues.macroEnabled) {
                currentSuggest.removeShortcutDictionary();
            } else if (!currentSuggest.hasShortcutDictionary()) {
                suggest.setShortcutDictionary(shortcutDictionary);
            }
        }
        final KeyboardSwitcher switcher = keyboardSwitcher;
        if (switcher.getToolbarView() != null) {
            switcher.getToolbarView().onSettingsLoaded(this);
        }
    }

    public static void dismissSuggestionStripPopup(LatinIME ime) {
        ime.suggestionStripView.dismissMoreSuggestions();
        ime.isStripPopupShown = false;
    }

    // Replaces "<letter>  " before the cursor with "<letter>. " on a quick double space.
    private boolean maybeDoubleSpacePeriod() {
        if (!settingsValues.useDoubleSpacePeriod) {
            return false;
        }
        final UIHandler handler = uiHandler;
        // Only a space typed while the handler still accepts double spaces counts.
        if (!handler.isAcceptingDoubleSpaces()) {
            return false;
        }
        final RichInputConnection ic = richInputConnection;
        final CharSequence textBefore = ic.getTextBeforeCursor(3, false);
        // Needs exactly three characters: one that may take a period, then two spaces, each
        // regular or non-breaking; e.g. "end  " ends in "d  " and becomes "end. ".
        if (textBefore != null && textBefore.length() == 3 && StringUtils.canBeFollowedByPeriod(textBefore.charAt(0))
                && (textBefore.charAt(1) == ' ' || textBefore.charAt(1) == '\u00a0')
                && (textBefore.charAt(2) == ' ' || textBefore.charAt(2) == '\u00a0')) {
            handler.cancelDoubleSpacesTimer();
            ic.deleteTextBeforeCursor(2);
            ic.commitText(1, ". ");
            keyboardSwitcher.updateShiftState();
            // Ads are refreshed at sentence end only when enabled globally and allowed by
            // settings.
            if (AdConfig.getInstance().isAdsEnabled() && settingsValues.isAdsAllowed()) {
                updateAds();
            }
            if (shouldLearnUserHistory()) {
                userHistoryLearner.onSentenceEnd();
            }
            return true;
        }
        return false;
    }

    /**
     * Makes the strip visible and calls updateToolbar(false) before handing the ad to the strip
     * view.
     */
    public static void showAdvertisement(LatinIME ime, Advertisement advertisement) {
        ime.updateSuggestionStripVisibility(true, false);
        ime.updateToolbar(false);
        ime.suggestionStripView.showAdvertisement(advertisement);
    }

    // Deletes the last word (or emoji sequence) before the cursor, at most once per interval.
    private void deleteWordBeforeCursor() {
        final long now = SystemClock.uptimeMillis();
        // Throttle example: interval 220 and last deletion at uptime 1000, so a press at 1200 is
        // ignored and one at 1221 runs.
        if (now > lastDeleteTime + deleteInterval) {
            lastDeleteTime = now;
            final AudioAndHapticFeedbackManager manager = feedbackManager;
            final KeyboardSwitcher switcher = keyboardSwitcher;
            manager.performFeedback(switcher.getMainKeyboardView());
            final RichInputConnection ic = richInputConnection;
            int count = 0;
            // At most 100 characters are examined, so one deletion never removes more than that.
            final CharSequence textBefore = ic.getTextBeforeCursor(100, false);
            final boolean empty = TextUtils.isEmpty(textBefore);
            int toDelete = 1;
            if (!empty) {
                // In keyboard mode 1 deletion runs back to the last word separator, including it;
                // e.g. "hello world" finds the space at index 5 and deletes 11 - 5 = 6 characters.
                // With no separator, all examined text is deleted.
                if (switcher.getKeyboardMode() == 1) {
                    final int length = textBefore.toString().length();
                    int index = textBefore.length();
                    while (--index >= 0) {
                        final char c = textBefore.charAt(index);
                        if (SettingsValues.getInstance().isWordSeparator(c)) {
                            count = index;
                            break;
                        }
                    }
                    final int distance = length - count;
                    if (distance > 0) {
                        toDelete = distance;
                    }
                } else {
                    // Other modes count trailing spaces and newlines (code points 32 and 10), then
                    // non-space characters until the next space or newline; e.g. "hi there  "
                    // deletes "there  ", 7 characters.
                    final String text = textBefore.toString();
                    int length = text.length();
                    int seenNonSpace = 0;
                    for (; length > 0; length--) {
                        final int codePointBefore = Character.codePointBefore(text, length);
                        if (codePointBefore != 32 && codePointBefore != 10) {
                            int charIndex = length - 1;
                            // When the character just before the scan position is a high
                            // surrogate, an emoji length is added to count and scanning stops.
                            if (Character.isHighSurrogate(text.charAt(charIndex))) {
                                int emojiLength;
                                emoji: {
                                    if (charIndex > 0) {
                                        final char c = text.charAt(charIndex);
                                        // The labelled block lets the regional-indicator case
                                        // break out with the fixed length 3.
                                        emojiLength = 3;
                                        // Regional indicator symbol (flag half)
                                        if (c == '\ud83c') {
                                            final int next = charIndex + 1;
                                            if (text.charAt(next) >= '\udde6' && text.charAt(next) <= '\uddff') {
                                                break emoji;
                                            }
                                        }
                                        charIndex--;
                                        // Zero width joiner sequence
                                        if (text.charAt(charIndex) == '\u200d') {
                                            // Steps back three characters per further joiner; e.g.
                                            // one joiner gives 2 + 2 = 4, two joiners three
                                            // characters apart give 5 + 2 = 7.
                                            int joinedLength = 2;
                                            while (charIndex > 0 && charIndex > 3) {
                                                charIndex -= 3;
                                                if (text.charAt(charIndex) != '\u200d') {
                                                    break;
                                                }
                                                joinedLength += 3;
                                            }
                                            toDelete = joinedLength + 2;
                                        }
                                    }
                                    // Outside the flag case the length is toDelete's current
                                    // value, which the joiner branch may have raised.
                                    emojiLength = toDelete;
                                }
                                count += emojiLength;
                                break;
                            }
                            count++;
                            seenNonSpace = 1;
                        } else {
                            if (seenNonSpace != 0) {
                                break;
                            }
                            count++;
                        }
                    }
                    toDelete = count;
                }
                ic.deleteTextBeforeCursor(toDelete);
            } else {
                // With nothing before the cursor a single-character deletion is still sent.
                ic.deleteTextBeforeCursor(1);
            }
            if (shouldLearnUserHistory()) {
                // The learner is told the count just deleted, which is 1 in the empty case.
                userHistoryLearner.onCharactersDeleted(toDelete);
            }
            // Each accepted deletion lowers the interval by 4 ms down to a floor of 200: 220, 216,
            // 212, 208, 204, 200, then it stays.
            final int interval = deleteInterval - 4;
            if (interval >= 200) {
                deleteInterval = interval;
            }
        }
    }

    /**
     * Returns true only for a space-swapper code point in space state 2 or 3 with stripping
     * allowed. A newline in state 2, or a space stripper in those states with stripping allowed,
     * deletes a preceding space and returns false.
     */
    private boolean maybeStripSpace(int codePoint, int spaceState, boolean canStripSpace) {
        final RichInputConnection ic = richInputConnection;
        if (10 == codePoint && 2 == spaceState) {
            if (32 == ic.getCodePointBeforeCursor()) {
                ic.deleteTextBeforeCursor(1);
            }
            return false;
        }
        if ((3 == spaceState || 2 == spaceState) && canStripSpace) {
            if (settingsValues.isSpaceSwapper(codePoint)) {
                return true;
            }
            if (settingsValues.isSpaceStripper(codePoint) && 32 == ic.getCodePointBeforeCursor()) {
                ic.deleteTextBeforeCursor(1);
            }
        }
        return false;
    }

    /**
     * Resets composing state, then re-syncs the connection caches with the editor's initial
     * selection: when a cursor-move reset applies the cursor state is refreshed, otherwise the
     * cache is reloaded.
     */
    public static void resetInputConnectionState(LatinIME ime) {
        ime.resetComposingState(true);
        final int initialSelStart = ime.getCurrentInputEditorInfo().initialSelStart;
        final int initialSelEnd = ime.getCurrentInputEditorInfo().initialSelEnd;
        final RichInputConnection ic = ime.richInputConnection;
        if (ic.resetCachesUponCursorMove(initialSelStart, initialSelEnd, false)) {
            ic.refreshCursorState();
        } else {
            ic.reloadCache();
        }
        // In one batch the current word is committed with an empty source, composing is finished
        // and cleared, and the composer is reset before the cursor state is read again.
        ic.beginBatchEdit();
        ime.commitCurrentWord("");
        ic.finishComposingText();
        ic.clearComposingState();
        ime.wordComposer2.reset();
        ic.refreshCursorState();
        ic.endBatchEdit();
    }

    public static void runPendingAddOnAction(LatinIME ime) {
        ime.performPendingAddOnAction();
    }

    /**
     * Returns the add-on action's result, or false when nothing is pending.
     */
    private boolean performPendingAddOnAction() {
        final int action = pendingAddOnAction;
        if (action != 0) {
            try {
                return onAddOnAction(action, null);
            } finally {
                pendingAddOnAction = 0;
            }
        }
        return false;
    }

    /**
     * Uses the built-in voice add-on (action 24) when settings prefer it; otherwise tries
     * switching to a voice input method and falls back to the add-on if that fails. Each path logs
     * an analytics event with the editor's package name.
     */
    private void openVoiceInput() {
        if (SettingsValues.getInstance().useBuiltInVoiceInput(this)) {
            onAddOnAction(24, new KeyboardVoice());
            FirebaseAnalytics.logEventWithParam(this, "lbk_asr_open_voice_keyboard_labankey", "app",
                    getCurrentInputEditorInfo().packageName);
        } else if (subtypeSwitcher.switchToVoiceIme(this)) {
            FirebaseAnalytics.logEventWithParam(this, "lbk_asr_open_voice_keyboard", "app",
                    getCurrentInputEditorInfo().packageName);
        } else {
            onAddOnAction(24, new KeyboardVoice());
            FirebaseAnalytics.logEventWithParam(this, "lbk_asr_open_voice_keyboard_labankey", "app",
                    getCurrentInputEditorInfo().packageName);
        }
    }

    /**
     * Closes the more-suggestions popup, clears suggestions and resets the strip layout; requires
     * a non-null strip view.
     */
    public static void resetSuggestionStrip(LatinIME ime) {
        ime.suggestionStripView.dismissMoreSuggestions();
        ime.suggestionStripView.clearSuggestions();
        ime.suggestionStripView.resetLayout();
    }

    final void scheduleTaskThread() {
        taskThread.post(pendingTaskType);
    }

    public static void removeKeyboardLifeCycleObserver(LatinIME ime, KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl observer) {
        synchronized (ime.keyboardLifeCycleObservers) {
            ime.keyboardLifeCycleObservers.remove(observer);
        }
    }
}
