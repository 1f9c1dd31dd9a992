/*
 * Implements the keyboard's input method service. onKeyEvent is the single entry point for key
 * codes. It sends letters through handleCharacterInput into the current word composer, and sends
 * separators and spaces through the commit and auto-correction paths. Negative codes go to editor
 * actions, cursor keys, one-hand mode, language switching and add-on panels. Text reaches the
 * editor through richInputConnection, and each key that passes the early checks is handled inside
 * one batch edit under the mTaskSync lock. An integer, inputState, records what the previous key
 * did so the next key can react, and each key also updates undo state, key logging and
 * suggestion-strip ads.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.emojisearch.KeyboardEmojiSearch;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.generative.classifier.PersonaClassifier;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

/**
 * Implements many callback interfaces so that this one service receives events from the keyboard
 * view, the suggestion strip, dictionary loading, subtype changes, add-ons, feedback and gesture
 * detection.
 */
public final class LatinIME extends InputMethodService implements KeyboardActionListener,
        KeyboardActionCode,
        SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener,
        SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider,
        AddOnActionListener,
        AudioAndHapticFeedbackManager.Feedbackable,
        GestureDetectManager.SpecialActionByGestureCallback {
    private static long recordedTime;
    /**
     * Wall-clock time in milliseconds of the last key that ran to the end of onKeyEvent; it is
     * static, so it is shared by every instance.
     */
    public static long lastCommitTime;
    private static boolean hasInstance;
    private static LatinIME instance;

    private boolean hasDictionary;
    private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private ShortcutDictionary shortcutDictionary;
    private boolean deferredFlag;
    private boolean mOneHandPending;
    /**
     * When set, onKeyEvent drops the next printable key, clears the flag and returns before any
     * editing or logging.
     */
    private boolean suppressNextKey;
    /**
     * Counts deletes in one rapid run. onKeyEvent resets it to 0 for any key other than delete
     * (-4), or when more than 200 ms passed since the previous key, and case -4 increments it
     * afterward. Example: deletes at 0, 150 and 300 ms leave it at 1, 2 and 3; a delete at 600 ms
     * resets it to 0, and it ends at 1.
     */
    private int inputSession;

    /**
     * Identify a sequence of events, starting from touch down event and ending at touch up event.
     * */
    private long lastKeyTime;
    private int inputMode;
    /**
     * State left by the previous key. 1 means a space went through replaceSpacesWithPeriod, and 2
     * or 3 means a space was moved behind a character. 3 can also mean a space was typed while the
     * strip was not ready. 4 is a completion without auto space, 5 a recorded smart auto space,
     * and 6 a completion with auto space while smart auto space is off. Most keys reset it to 0.
     */
    private int inputState;
    private boolean autoCorrectionEnabled;
    /**
     * Cleared to 0 for every key except delete and the two one-hand keys; a value of 1 at the end
     * of onKeyEvent keeps lastComposedWord from being cleared.
     */
    private int pendingAction;
    SettingsValues settingsValues;
    private boolean configurationChanged;

    // Suggestion stuff
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private GestureLogic gestureLogic;

    // Feedback, GestureDectect
    private GestureDetectManager gestureDetectManager;
    private InputMethodManagerCompatWrapper inputMethodManager;

    // System Resource
    private Resources resources;
    private SharedPreferences preferences;
    private long lastEventTime = -1L;
    /**
     * Set when a symbol key gets a smart auto space in handleCodeInput; onKeyEvent clears it for
     * every key except delete and the one-hand keys.
     */
    private boolean hasTrailingSpace = false;
    private boolean isDeleteInProgress = false;

    // Keep track of most pressed key
    private KeyCorrection.KeyHolder keyHolder = null;

    // state for subtype
    private final SubtypeState subtypeState = new SubtypeState();

    /**
     * Starts as NOT_A_COMPOSED_WORD; its isPendingUndo and canUndo flags steer handleCodeInput and
     * the end of onKeyEvent.
     */
    private LastComposedWord lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;

    // Working variables for multiple key input handling
    private final VietComposer vietComposer = new VietComposer();
    private final WordComposer wordComposer = new WordComposer();
    /**
     * The composer that typing goes into; it starts as wordComposer, and the instanceof test in
     * handleCharacterInput shows it may point at a VietComposer instead.
     */
    WordComposer currentWordComposer = wordComposer;

    // InputConnection state
    final RichInputConnection richInputConnection = new RichInputConnection(this);

    /**
     * When set, an enter key that runs an editor action commits the current word first; it is
     * cleared when the undo window closes in onKeyEvent.
     */
    private boolean isHistoryDirty = false;

    final KeyLogger keyLogger = KeyLogger.getInstance();

    // Handling hardware keyboard
    private final HardwareKeyboardHelper hardwareKeyboardHelper = new HardwareKeyboardHelper();

    /* Variables for smart delete
     */
    private int backspaceInterval = 220;
    private long lastBackspaceTime = 0L;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public final UIHandler uiHandler = new UIHandler(this);

    /**
     * Monitor held for the whole of onKeyEvent, and each key calls cancel() on it first. Java
     * monitors are reentrant, so the nested onKeyEvent call made by the emoji-search key does not
     * block.
     */
    final TaskSync mTaskSync = new TaskSync();

    private final CorrectionThread correctionThread = new CorrectionThread(this);

    /**
     * Incremented by backspace, enter, delete and ordinary keys. While it is still 0, onKeyEvent
     * highlights the suggestion strip only for codes -2, -1 and -18 when a feature badge should
     * show. After the first increment, those keys turn the highlight off.
     */
    private int retryCount = 0;

    private boolean mSessionStarted = false;

    private final ClipboardHelper clipboardHelper = new ClipboardHelper(this);

    private boolean isFirstRun = true;

    private final Region touchableRegion = new Region();

    // Incognito
    private boolean mIncognitoPending = false;

    // Personalization by writing style
    PersonaClassifier personaClassifier = null;

    private final LatinImeHelper imeHelper = new LatinImeHelper(this);

    private boolean sessionFlag = false;

    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * Reads the preference straight from default shared preferences on each call, not from the
     * cached preferences field. It is true only when the stored string is "2", ignoring case, and
     * false when the key is absent.
     */
    public final boolean shouldShowSuggestions() {
        String pref = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_toolbox_show_suggestions", null);
        return pref != null && pref.equalsIgnoreCase("2");
    }

    /**
     * Drops gesture batch updates while gesture input is off; otherwise hands them to the
     * BatchInputUpdater held by its on-demand holder class.
     */
    @Override
    public final void onBatchInputUpdate(final InputPointers inputPointers) {
        if (!settingsValues.gestureInputEnabled) return;
        BatchInputUpdater.OnDemandInitializationHolder.INSTANCE.updateBatchInput(inputPointers, LatinIME.this);
    }

    /**
     * Feeds one character into the composing word, or handles it as a special key when no word is
     * composing. A new word needs a letter or '#', a letter or digit under Telex, or a blocked
     * character, plus the auto-correction or field rule below. Example: 'a' in a plain text field
     * with auto-correction on sets usePrediction and isComposingWord and resets the composition.
     * commitWordAt is then tried before the code point is added.
     */
    public final void handleCharacterInput(int primaryCode, int x, int y) {
        boolean isComposingWord = currentWordComposer.isComposing();
        boolean usePrediction = false;
        if (!isComposingWord
                && ((Character.isLetter(primaryCode) || primaryCode == '#')
                || (settingsValues.isVietnameseTelex()
                && (Character.isLetterOrDigit(primaryCode) || primaryCode == '#'))
                || settingsValues.isBlockedChar(primaryCode))) {
            // A new word starts only with auto-correction on, or for Vietnamese input in e-mail and URL fields
            if (settingsValues.isAutoCorrectionEnabled(inputMode)
                    || (settingsValues.isEmailOrUrlInput()
                    && currentWordComposer instanceof VietComposer)) {
                // An apostrophe can pass the test above only as a blocked character; it then
                // leaves usePrediction false, so no word starts.
                usePrediction = '\'' != primaryCode;
                isComposingWord = usePrediction;
                resetComposition(false /* newTextFieldReset */);
            }
        }
        if (isComposingWord) {
            // Negative coordinates mean the key has no touch position, so conversion into keyboard
            // coordinates is skipped and the negative values reach the composer and correction
            // thread unchanged.
            if (x >= 0 && y >= 0) {
                final KeyDetector keyDetector = keyboardSwitcher.getMainKeyboardView()
                        .getKeyDetector();
                x = keyDetector.toKeyboardX(x);
                y = keyDetector.toKeyboardY(y);
            }
            // commitWordAt is tried only for the first character of a new word; when it returns
            // false, or later in the word, the code point is appended to the composer instead.
            boolean committed = usePrediction && commitWordAt(primaryCode, x, y);
            if (!committed) {
                currentWordComposer.addCodePoint(primaryCode, x, y, false);
                // The keyboard mode is captured once, when the first code point enters the
                // composer.
                if (currentWordComposer.codePointCount == 1)
                    currentWordComposer.inputStyle = getCurrentKeyboardMode();

                CharSequence charBefore = getSuggestionSpannedText(currentWordComposer.getTypedWord());
                richInputConnection.updateComposingText(charBefore,
                        gestureLogic.isHandled());
            }
            // The correction thread sees every key added to a word, including one consumed by
            // commitWordAt.
            correctionThread.onKeyInput(x, y, primaryCode);

        } else {
            // An x of -2 from the caller asks handleSpecialKey to swap a weak space.
            final boolean swapWeakSpace = -2 == x;
            boolean shouldTryMovingSpaceAfterChar = handleSpecialKey(primaryCode, 0, swapWeakSpace);
            recordKeyPress(primaryCode);
            // When handleSpecialKey asks for it, the space before the cursor is moved after the
            // character and inputState becomes 3.
            if (shouldTryMovingSpaceAfterChar) {
                moveSpaceAfterChar();
                inputState = 3;
            }
        }
    }

    /**
     * Shows the on-screen keyboard when the device has no hardware keys or the hardware keyboard
     * is hidden; otherwise the platform default decides.
     */
    public final boolean isKeyboardViewShown() {
        Configuration config = resources.getConfiguration();
        return config.keyboard == Configuration.KEYBOARD_NOKEYS
                || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
                || super.onEvaluateInputViewShown();
    }

    /**
     * Needs both the user history dictionary and the suggester. Suggestion state and the
     * correction session are reset even when the deleted suggestion has no word, and only a
     * non-null word is blacklisted.
     */
    @Override
    public final void onSuggestionDeleted(final SuggestedWords.SuggestedWordInfo suggestion) {
        if (userHistoryDictionary == null || suggest == null) return;
        resetSuggestionState();
        correctionThread.finishSession(false);
        final String word = suggestion.mWord;
        if (word == null) return;
        suggest.blacklistWord(word);
    }

    /**
     * Handles a separator or space. It first commits the composing word, then lets
     * handleSpecialKey and recordKeyPress process the code and sets the next inputState. If an
     * undo is pending and the typed word equals the previous word ignoring case, the word is
     * committed as typed and skips autoCorrect. A suppressed composition is committed with its
     * suggestion.
     */
    public final void handleCodeInput(int primaryCode, int type) {
        if (currentWordComposer.isComposing()) {
            currentWordComposer.onUpdate();
            if (!isComposingSuppressed()) {
                if (lastComposedWord.isPendingUndo && currentWordComposer.typedWordBuffer.toString()
                        .equalsIgnoreCase(lastComposedWord.previousWord)) {
                    commitCurrentWord(StringUtils.codePointToString(primaryCode));
                } else {
                    autoCorrect(StringUtils.codePointToString(primaryCode));
                }
            } else
                commitWordWithSuggestion(StringUtils.codePointToString(primaryCode));
        }
        // As in handleCharacterInput, a type of -2 requests a weak-space swap.
        final boolean swapWeakSpace = -2 == type;
        boolean shouldTryMovingSpaceAfterChar = handleSpecialKey(primaryCode, 0, swapWeakSpace);

        recordKeyPress(primaryCode);

        KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        // For a space, a successful replaceSpacesWithPeriod sets inputState 1; otherwise a
        // suggestion strip that is not ready sets 3.
        if (32 == primaryCode) {
            if (replaceSpacesWithPeriod()) {
                inputState = 1;
            } else if (!isSuggestionStripReady()) {
                inputState = 3;
            }
            uiHandler.markTouch();
        } else {
            if (shouldTryMovingSpaceAfterChar) {
                moveSpaceAfterChar();
                inputState = 2;
            } else {
                // Smart auto space applies only outside inputStates 5 and 6, for word characters,
                // off the symbols keyboard, when the keyboard mode is not 3 and composition is not
                // suppressed.
                if (settingsValues.smartAutoSpace
                        && inputState != 5
                        && inputState != 6
                        && settingsValues.isWordChar(primaryCode)
                        && !keyboardSwitcher.isSymbolsMode()
                        && 3 != keyboardSwitcher.getKeyboard().keyboardId.getMode()
                        && !isComposingSuppressed()) {
                    // A symbol key gets a recorded space only when the word before the cursor
                    // exists and does not match the number-suffix pattern. '.' and ',' are skipped
                    // when that word is a spacing sequence. Example: ',' after a word that matches
                    // neither records a space and sets state 5.
                    if (settingsValues.isSymbolKey(primaryCode)) {
                        final CharSequence lastWord = getCurrentWordPrefix();
                        if (lastWord != null && !lastWord.toString()
                                .matches(settingsValues.getNumberSuffixPattern())) {
                            hasTrailingSpace = true;
                            if ((primaryCode != '.' && primaryCode != ',')
                                    || !StringUtils.isSpacingCharSequence(lastWord)) {
                                recordKeyPress(' ');
                                inputState = 5;
                            }
                        }
                    } else {
                        recordKeyPress(' ');
                        inputState = 5;
                    }
                }
            }
            // A period or newline leaves the word unfinished here; every other non-space code
            // calls finishWordIfNeeded.
            if (primaryCode != '.' && primaryCode != '\n') {
                finishWordIfNeeded();
            }
        }
        keyboardSwitcher.onSpaceKeyPressed();
    }

    @Override
    public final int getKeyboardStyle() {
        return settingsValues.numberRowVisibility;
    }

    /**
     * Commits a chosen completion, with its case adjusted for shift, inside one batch edit. With
     * an automatic space, inputState becomes 5 if smart auto space is on, or 6 if it is off. A 6
     * makes onKeyEvent swallow the next space and reset the state to 0. Without the space the
     * state is 4, and the next ordinary key commits the current word first.
     */
    public final void commitCompletion(String completion) {
        final RichInputConnection connection = richInputConnection;
        connection.beginBatchEdit();
        commitTypedWord(adjustCaseForShift(completion), 1, "");
        if (insertAutoSpace()) inputState = settingsValues.smartAutoSpace ? 5 : 6;
        else inputState = 4;
        connection.endBatchEdit();
    }

    /**
     * Inserts text by type. Types 1 and 4 first add a separating space, type 2 adds a separating
     * newline, type 3 replaces the field's whole content, and other types insert the text as is.
     * Afterwards the composer is reset and composing finished, so suggestions are rebuilt from the
     * new text.
     */
    @Override
    public final void commitText(int insertType, CharSequence s) {
        InputConnection ic = super.getCurrentInputConnection();
        ic.beginBatchEdit();
        switch (insertType) {
            case 1:
            case 4: {
                // Separate the inserted text from the text before it with a space
                CharSequence previousText = ic.getTextBeforeCursor(1, 0);
                if (!TextUtils.isEmpty(previousText) && !" ".equals(previousText)
                        && !"\n".equals(previousText) &&
                        previousText.hashCode() != 160 /* non-breaking space */) {
                    ic.commitText(" ", 0);
                }
                break;
            }
            case 2: {
                CharSequence previousText = ic.getTextBeforeCursor(1, 0);
                if (!TextUtils.isEmpty(previousText)
                        && !"\n".equals(previousText)) {
                    ic.commitText("\n", 0);
                }
                break;
            }
            case 3: {
                // Replace the whole content of the field
                if (TextUtils.isEmpty(s)) {
                    ic.endBatchEdit();
                    return;
                }
                ExtractedText input = ic.getExtractedText(new ExtractedTextRequest(), 0);
                if (input == null) {
                    ic.endBatchEdit();
                    return;
                }
                CharSequence charSequence = input.text;
                if (charSequence == null || charSequence.length() == 0) {
                    ic.endBatchEdit();
                    return;
                }
                // Deleting the field's length on both sides of the cursor removes the whole text
                // wherever the cursor sits. Example: in a 10-character field with the cursor at 4,
                // the request covers the 4 characters before and the 6 after.
                ic.deleteSurroundingText(charSequence.length(), charSequence.length());
                break;
            }
            default: {
                break;
            }
        }

        ic.commitText(s, 1);
        ic.endBatchEdit();

        // Update UI
        currentWordComposer.reset();
        final RichInputConnection connection = richInputConnection;
        connection.finishComposing();
        connection.refreshSelection();
        resetSuggestionState();
        updateSuggestions();
    }

    /**
     * Returns false when auto-correction is not allowed, no suggester exists or no keyboard is
     * loaded; otherwise asks the suggester about the path, passing the keyboard's native proximity
     * data.
     */
    public final boolean queryGestureSuggestions(int pathSize, int i, int i1, int width, int height) {
        if (!settingsValues.autoCorrectionAllowed) return false;
        if (suggest == null) return false;
        Keyboard keyboard = keyboardSwitcher.getKeyboard();
        if (keyboard == null)
            return false;
        ProximityInfo proximityInfo = keyboard.getProximityInfo();
        return suggest.isValidNgram(proximityInfo.getNativePointer(), pathSize,
                i, i1, width, height);
    }

    /**
     * Returns false when keyboard navigation is already active or the main view is missing or
     * hidden. It returns true only when showNavigationView succeeds; pressed keys are then
     * released with history skipped, and an active user guide is dismissed.
     */
    public final boolean handleBackPressed() {
        if (isKeyboardInputActive()) {
            return false;
        }
        MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView == null || !mainKeyboardView.isShown()) {
            return false;
        }
        if (mainKeyboardView.showNavigationView()) {
            PointerTracker.setSkipHistory(true);
            PointerTracker.releaseAllKeys();
            if (UserGuideManager.isEnabled() && UserGuideManager.getInstance()
                    .isGuideActive()) {
                UserGuideManager.getInstance().dismissGuide();
            }
            return true;
        }

        return false;
    }

    /**
     * Acts only while the delete detector is active: it deactivates the detector and schedules the
     * task thread.
     */
    @Override
    public final void cancelGestureTip() {
        if (gestureDetectManager.getDeleteDetector().isActive()) {
            gestureDetectManager.getDeleteDetector().setActive(false);
            scheduleTaskThread();
        }
    }

    /**
     * True only when a main keyboard view exists and reports navigation as active.
     */
    public final boolean isKeyboardInputActive() {
        if (keyboardSwitcher == null) {
            return false;
        }
        MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
        return mainKeyboardView != null && mainKeyboardView.isNavigationActive();
    }

    /**
     * Records whether the main dictionary loaded and sets the gesture preference only when a main
     * view exists. On success, it passes the suggester's main dictionary to the history learner
     * when both exist.
     */
    @Override
    public final void onMainDictionaryLoaded(boolean status) {
        hasDictionary = status;
        if (keyboardSwitcher.getMainKeyboardView() != null)
            PointerTracker.setGesturePrefEnabled(status);

        if (hasDictionary && suggest != null) {
            Dictionary dict = suggest.getMainDictionary();
            if (dict != null && userHistoryLearner != null)
                userHistoryLearner.setDictionary(dict);
        }

    }

    /**
     * Returns true when incognito is on or pending.
     */
    public final boolean isLearningEnabled() {
        return settingsValues.incognitoOn || mIncognitoPending;
    }

    /**
     * Intercept all key events
     *
     * @param primaryCode
     * @param x
     * @param y
     */
    @Override
    public final void onKeyEvent(int primaryCode, int x, int y) {
        // Early returns for a suppressed key, the one-hand switches, voice input and a swallowed
        // space happen before the batch edit opens, so they need no endBatchEdit.
        synchronized (mTaskSync) {
            mTaskSync.cancel();
            boolean handled = false;
            if (suppressNextKey && isPrintableCode(primaryCode)) {
                suppressNextKey = false;
                return;
            }
            // Delete and the one-hand keys keep the trailing-space flag and pending action; every
            // other key clears both and refreshes the strip highlight.
            if (primaryCode != -4 && primaryCode != -32 && primaryCode != -33) {
                hasTrailingSpace = false;
                pendingAction = 0;
                if (retryCount < 1) {
                    boolean highlight = shouldShowFeatureBadge()
                            && (primaryCode == -2 || primaryCode == -1 || primaryCode == -18);
                    updateSuggestionStripHighlight(highlight);
                } else {
                    updateSuggestionStripHighlight(false);
                }
            }
            long keyDownTime = SystemClock.uptimeMillis();
            // A delete within 200 ms of the previous key continues the run counted in
            // inputSession; any other key, or a slower delete, restarts it.
            if (primaryCode != -4 || keyDownTime > lastKeyTime + 200L) {
                inputSession = 0;
                backspaceInterval = 220;
            }
            lastKeyTime = keyDownTime;
            if (primaryCode == -33) {
                setupSuggestionToolbar();
                SettingsValues.setOneHandModeStatus(this, 1);
                CounterLogger.count(getApplicationContext(), "onehand_app_right");
                CounterLogger.count(getApplicationContext(), "onehand_kb_right");
                restartInputView();
                return;
            }
            if (primaryCode == -32) {
                setupSuggestionToolbar();
                SettingsValues.setOneHandModeStatus(this, 0);
                CounterLogger.count(getApplicationContext(), "onehand_app_left");
                CounterLogger.count(getApplicationContext(), "onehand_kb_left");
                restartInputView();
                return;
            }
            if (primaryCode == -6) {
                openVoiceInput();
                return;
            }
            // Ends the state 6 handshake from commitCompletion: a space was already inserted with
            // the completion, so this one is dropped.
            if (primaryCode == 32 && this.inputState == 6) {
                this.inputState = 0;
                return;
            }
            KeyboardSwitcher switcher = this.keyboardSwitcher;
            richInputConnection.beginBatchEdit();
            int previousInputState = this.inputState;
            // Auto-correction tracking is cleared whenever no word is composing when the key
            // arrives.
            if (!currentWordComposer.isComposing()) {
                autoCorrectionEnabled = false;
            }
            if (primaryCode != 32) {
                uiHandler.resetTouchTime();
            }
            releaseResources();
            switch (primaryCode) {
                case -31:
                    retryCount++;
                    handleBackspace();
                    break;
                // Emoji-search key. It ends the batch edit itself, then simulates a -2 key through
                // sendKeyCode, a nested onKeyEvent without coordinates, and handleSyntheticKey. It
                // then opens the search panel and returns, so the tail below is skipped.
                case -28: {
                    RichInputConnection connection = this.richInputConnection;
                    connection.finishComposing();
                    lastComposedWord.clear();
                    connection.endBatchEdit();
                    sendKeyCode(-2);
                    onKeyEvent(-2, -1, -1);
                    handleSyntheticKey(-2, false);
                    onStripEvent(24, new KeyboardEmojiSearch());
                    CounterLogger.count(this, "emsbtn");
                    return;
                }
                case 1:
                    canHandle(primaryCode);
                    break;
                // Enter picks an editor action. The no-enter flag gives none, a custom label gives
                // 256 (run with the field's actionId), and otherwise the masked action is used.
                // Shift or Ctrl held on a hardware keyboard forces none, which goes through
                // handleSeparatorCode. Example: IME_ACTION_SEARCH with no flag or label runs the
                // search action, and dirty history first commits the word.
                case 10: {
                    retryCount++;
                    this.inputState = 0;
                    EditorInfo editorInfo = getCurrentInputEditorInfo();
                    int imeOptions = editorInfo.imeOptions;
                    int action;
                    if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                        action = EditorInfo.IME_ACTION_NONE;
                    } else if (editorInfo.actionLabel != null) {
                        // Custom action label
                        action = 256;
                    } else {
                        action = imeOptions & EditorInfo.IME_MASK_ACTION;
                    }
                    HardwareKeyboardHelper helper = hardwareKeyboardHelper;
                    if (helper.isShiftPressed || helper.isCtrlPressed) {
                        action = EditorInfo.IME_ACTION_NONE;
                    }
                    if (256 == action) {
                        richInputConnection.performEditorAction(editorInfo.actionId);
                        handled = false;
                    } else if (EditorInfo.IME_ACTION_NONE == action) {
                        handled = handleSeparatorCode(primaryCode, x, previousInputState);
                    } else {
                        if (isHistoryDirty) {
                            commitCurrentWord("");
                        }
                        richInputConnection.performEditorAction(action);
                        handled = false;
                    }
                    correctionThread.finishSession(false);
                    lastComposedWord.isPendingUndo = false;
                    break;
                }
                case -5:
                    openMainActivity();
                    break;
                // Delete: the delete detector receives whether a word was composing before and
                // after handleDeleteKey ran.
                case -4: {
                    boolean wasComposing = currentWordComposer.isComposing();
                    retryCount++;
                    this.inputState = 0;
                    handleDeleteKey(previousInputState, x);
                    inputSession++;
                    boolean isComposing = currentWordComposer.isComposing();
                    gestureDetectManager.getDeleteDetector().onDelete(wasComposing, isComposing);
                    break;
                }
                // Posts a LatinImeTask to the strip after a configuration change. Feedback plays
                // only when both coordinates are present, which skips the nested call from the
                // emoji-search key, and recent emojis are saved each time.
                case -2: {
                    if (configurationChanged) {
                        View stripView = suggestionStripView;
                        if (stripView != null)
                            stripView.post(new LatinImeTask(this, 3));
                    }

                    if (x != -1 && y != -1)
                        onFeedback(primaryCode);

                    RecentEmojiSupporter.getEmojiSupporter().save(preferences);
                    break;
                }
                case -1:
                    this.gestureLogic.setDetectorMode(1);
                    break;
                case -36:
                case -35:
                case -34:
                case -22:
                case -20:
                case -19:
                case -11:
                    break;
                case -21:
                    canHandle(primaryCode);
                    break;
                // Clears configurationChanged, so a following -2 no longer posts the strip task.
                case -18:
                    configurationChanged = false;
                    RecentEmojiSupporter.getEmojiSupporter().save(preferences);
                    break;
                // Down is skipped, like up below at the start, only when keyboard navigation is
                // active and the cursor is at the end; left and right always send.
                case -17:
                    if (!(isKeyboardInputActive() && this.richInputConnection.isAtEnd())) {
                        this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;
                case -16:
                    if (!(isKeyboardInputActive() && this.richInputConnection.isSelectionAtStart())) {
                        this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    break;
                case -15:
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case -14:
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case -13: {
                    boolean showSuggestions = isSelectionOptionOn();
                    onStripEvent(24, new KeyboardSelection(showSuggestions));
                    CounterLogger.count(this, "sl_osfk");
                    onStripEvent(28, null);
                    break;
                }
                // Logs the switch, restores the saved subtype through the input method manager,
                // and may then show an ad.
                case -10: {
                    FirebaseAnalytics.logEvent(this, "lbk_switch_language");
                    IBinder iBinder = getWindow().getWindow().getAttributes().token;
                    subtypeState.restoreSubtype(inputMethodManager, this);
                    this.maybeShowAd();
                    break;
                }
                case -9:
                    this.richInputConnection.performEditorAction(7);
                    break;
                case -8:
                    this.richInputConnection.performEditorAction(5);
                    break;
                // Commits the word and runs the keyboard's category as an editor action, using 1
                // when no keyboard exists; the history learner then receives a newline when
                // learning applies.
                case -7: {
                    this.correctionThread.finishSession(false);
                    this.commitCurrentWord("");
                    int actionKeyCode = switcher.getKeyboard() != null ? switcher
                            .getKeyboard().keyboardId.getCategory() : 1;
                    richInputConnection.performEditorAction(actionKeyCode);
                    if (shouldLearnUserHistory()) {
                        userHistoryLearner.onCodePointTyped('\n');
                    }
                    scheduleTaskThread();
                    break;
                }
                // Ordinary keys: word separators and other-symbol characters go through
                // handleSeparatorCode after any committable gesture log is discarded and the
                // detector disabled; anything else joins the word through handleNonSeparator.
                default: {
                    retryCount++;
                    this.inputState = 0;
                    // A '.' inside a word holding '@' (an e-mail address) stays part of the word
                    if ((this.settingsValues.isWordSeparator(primaryCode)
                            || Character.getType(primaryCode) == Character.OTHER_SYMBOL)
                            && !(primaryCode == '.' && currentWordComposer.isComposing()
                            && currentWordComposer.getTypedWord().indexOf('@') != -1)) {
                        if (this.gestureLogic.canCommitGesture()) {
                            this.gestureLogic.discardLog();
                            this.gestureLogic.setDetectorEnabled(false);
                        }
                        this.gestureLogic.setHandled(false);
                        handled = this.handleSeparatorCode(primaryCode, x, previousInputState);
                    } else {
                        if (primaryCode == '.') {
                            this.lastComposedWord.isPendingUndo = false;
                        }
                        // After a completion without auto space (state 4), the current word is
                        // committed before the new character is handled.
                        if (4 == previousInputState) {
                            this.commitCurrentWord("");
                        }
                        Keyboard lastKeyboard = this.keyboardSwitcher.getKeyboard();
                        // A code missing from the current keyboard has no matching key position,
                        // so its coordinates are cleared to -1.
                        if (lastKeyboard == null || !lastKeyboard.hasKeyCode(primaryCode)) {
                            x = -1;
                            y = -1;
                        }
                        this.handleNonSeparator(primaryCode, x, y, previousInputState);
                        handled = false;
                    }
                    LastComposedWord word = this.lastComposedWord;
                    // Any key after an undoable commit closes the undo window: the learner is
                    // reset, history is marked clean and the correct rate is recorded. An undo
                    // event is logged only for a non-empty word while isLearningEnabled is false.
                    if (word.canUndo) {
                        if (!TextUtils.isEmpty(word.committedWord) && !this.isLearningEnabled()) {
                            FirebaseAnalytics.logEventWithParam(this, "lbk_learn_undo_correct", "word",
                                    this.lastComposedWord.committedWord.toLowerCase());
                        }
                        this.userHistoryLearner.resetLearner();
                        this.isHistoryDirty = false;
                        this.lastComposedWord.canUndo = false;
                        this.keyLogger.recordCorrectRate();
                    }
                    break;
                }
            }
            switcher.onKeyDownState(primaryCode);
            // The last composed word survives only when handleSeparatorCode reported the key
            // handled, when the key was -1 or -2, or when pendingAction ended at 1.
            if (!handled && -1 != primaryCode && -2 != primaryCode && pendingAction != 1)
                lastComposedWord.clear();
            richInputConnection.endBatchEdit();
            keyLogger.recordKeyStroke();
            // With ads enabled and close-on-typing set, a showing ad or popup gets dismissAll when
            // canShowAd is true and maybeShowAd otherwise; with nothing showing, a pending ad is
            // cancelled.
            if (AdConfig.getInstance().isEnabled()) {
                if (suggestionStripView != null && AdConfig.getInstance().isCloseAdWhenTyping()) {
                    long keyUpTimeMillis = System.currentTimeMillis();
                    if (suggestionStripView.isAdOrPopupShowing()) {
                        if (suggestionStripView.canShowAd(keyUpTimeMillis))
                            suggestionStripView.dismissAll();
                        else
                            suggestionStripView.maybeShowAd(keyUpTimeMillis);
                    } else if (suggestionStripView != null && suggestionStripView.isAdPending())
                        suggestionStripView.cancelAdIfPending();
                }
                // With trigger codes on and toolbox suggestions visible, a spacing character
                // flushes the ads word buffer; other non-space keys clear a pending ad once the
                // buffer queue is empty.
                if (AdConfig.getInstance().isTriggerCharCodeEnabled() && settingsValues.isToolboxSuggestionsOn()) {
                    if (this.settingsValues.isSpacingChar(primaryCode))
                        flushAdsWordBuffer();
                    else if (AdsWordBuffer.getInstance().isQueueEmpty() && 32 != primaryCode)
                        AdsController.getInstance().clearPendingAd();
                }
            }
            // Every key that reached the batch edit ends by stamping the commit time and dropping
            // the key holder.
            lastCommitTime = System.currentTimeMillis();
            keyHolder = null;
        }
    }

    /**
     * Passes the punctuation to addToUserHistory only when shouldLearnUserHistory allows learning.
     */
    public final void maybeCommitWord(String punctuation) {
        if (shouldLearnUserHistory()) {
            addToUserHistory(punctuation);
        }
    }

    @Override
    public final boolean isAlwaysTrue() {
        return true;
    }
}
