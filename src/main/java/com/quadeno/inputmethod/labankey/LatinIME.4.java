/*
 * Sets up the keyboard when an editor starts, and holds the word-editing helpers of the input
 * method. The static startInputView copies the editor's details into CurrentEditorInfo, syncs the
 * subtype and resets composition and the text cache. It reloads settings and the keyboard on fresh
 * input, then picks the suggestion strip's state and turns key correction on or off. The private
 * helpers work on the shared wordComposer, richInputConnection and lastComposedWord: they resume
 * composing the word at the cursor, revert the last commit, read the word prefix, send key
 * presses, and split text into the current word and the words before it.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.ads.detector.PackageDetector;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.utils.SpacingAndPunctuations;
import com.quadeno.inputmethod.labankey.utils.TextRange;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity;
import com.quadeno.labankey.view.NoteIconImageButton;
import java.util.ArrayList;

/**
 * Implements the keyboard, suggestion strip, subtype, add-on, feedback and gesture listener
 * interfaces, so one service instance receives all of these callbacks.
 */
public final class LatinIME extends InputMethodService
        implements KeyboardActionListener, KeyboardActionCode,
        SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener, SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider,
        AddOnActionListener, AudioAndHapticFeedbackManager.Feedbackable,
        GestureDetectManager.SpecialActionByGestureCallback {
    /**
     * Static, so it is shared by every instance; startInputView sets it to true when it refills an
     * empty suggestion strip.
     */
    static private boolean hasInstance;
    static private LatinIME instance;
    private boolean hasDictionary;
    /* package */ private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private boolean autoCorrectionEnabled;
    /**
     * Reset to 0 by startInputView for each new input view.
     */
    private int inputSession;
    AudioAndHapticFeedbackManager feedbackManager;
    /**
     * Compared with the screen orientation when startInputView decides whether to reload settings,
     * and with 1 when it decides whether key correction is on.
     */
    private int inputMode;
    /**
     * Reset to 0 at the start of each input view.
     */
    private int inputState;
    private boolean needToCheckLatinFirst;
    /**
     * Reset to 0 in startInputView's Vietnamese branch before the auto-space check.
     */
    private int noteDemoCount;
    /**
     * Set by startInputView to the keyboard height times 1.15, truncated: a keyboard 400 high
     * gives 460.
     */
    private int keyboardHeight;
    private String targetApplicationName;
    SettingsValues settingsValues;
    boolean keyboardShown;
    KeyboardTipOverlayView tipOverlayView;
    private PopupWindow popupWindow;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private int pendingType;
    private CompletionInfo[] completionInfos;
    private ApplicationInfo applicationInfo;
    KeyCorrection keyCorrection;
    private GestureLogic gestureLogic;
    private Resources resources;
    private SharedPreferences preferences;
    private long lastEventTime = -1L;
    /**
     * When true, commitLastComposedWord deletes one extra character past the word and its
     * separator.
     */
    private boolean hasTrailingSpace = false;
    private boolean inputStarted2 = false;
    private ArrayList pendingWords = new ArrayList<>();
    private boolean isSuggestionRequested = false;
    private boolean isDeleteInProgress = false;
    /**
     * Incremented when a commit of type 1 is reverted, and held at 10 at most.
     */
    private int consecutiveAutoCorrections = 0;
    /**
     * Cleared to null at the end of startInputView.
     */
    private KeyCorrection.KeyHolder mKeyHolder = null;
    /**
     * Describes the last commit, for commitLastComposedWord to undo; startInputView clears its
     * revert flags.
     */
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;
    private final VietComposer vietComposer = new VietComposer();
    WordComposer wordComposer = defaultWordComposer;
    /* package */ final RichInputConnection richInputConnection = new RichInputConnection(this);
    /* package */ final KeyLogger keyLogger = KeyLogger.getInstance();
    private final KeyCorrectionLogger keyCorrectionLogger = new KeyCorrectionLogger(this);
    private final HardwareKeyboardHelper hardwareKeyboardHelper = new HardwareKeyboardHelper();
    /**
     * Reset to 220 by startInputView for each new input view.
     */
    private int backspaceInterval = 220;
    private final DictionaryDownloadManager.DictionaryDownloadCompletedReceiver
            dictionaryDownloadReceiver = new DictionaryDownloadManager.DictionaryDownloadCompletedReceiver(this);
    /**
     * Pushes the preferences to the suggestion strip again on a configuration change; the strip
     * may not exist yet, hence the null check.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action) && suggestionStripView != null) {
                suggestionStripView.onPreferencesChanged(preferences, resources);
            }
        }
    };
    public final UIHandler uiHandler = new UIHandler(this);
    boolean adsSuppressed = false;
    KeyboardAddOn keyboardAddOn = null;
    private final TaskThread taskThread = new TaskThread(this);
    private boolean isAutoSpaceEnabled = false;
    /**
     * Set by startInputView to true only when the input is restarted with the same input type and
     * the strip is empty.
     */
    private boolean hasPendingSuggestion = false;
    /**
     * When the input restarts with the same input type, a non-empty list here is restored through
     * task 25 instead of clearing the strip.
     */
    private SuggestedWords currentSuggestedWords = SuggestedWords.EMPTY;
    /**
     * Reset to 0 at the end of startInputView.
     */
    private int retryCount = 0;
    /**
     * While true, the next startInputView resyncs the subtype and calls restartInput even on a
     * restart or with a locked subtype, then clears it.
     */
    private boolean inputStarted = false;
    /* package */ private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();
    private final ClipboardHelper clipboardHelper = new ClipboardHelper(this);
    private final SearchSelectionListener addOnActionListener = new SearchSelectionListener(this);
    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    // Prepares the keyboard, the suggestion strip and the input state for the editor being started.
    static void startInputView(LatinIME ime, EditorInfo info, boolean restarting) {
        KeyboardSwitcher switcher = ime.keyboardSwitcher;
        MainKeyboardView view = switcher.getMainKeyboardView();
        // A null EditorInfo leaves all state untouched.
        if (info != null) {
            // Both private options only write warnings to the log; they change no state here.
            if (InputAttributes.hasPrivateImeOption(null, "nm", info)) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + info.privateImeOptions);
                Log.w("LatinIME", "Use " + ime.getPackageName() + ".noMicrophoneKey instead");
            }
            if (InputAttributes.hasPrivateImeOption(ime.getPackageName(), "forceAscii", info)) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + info.privateImeOptions);
                Log.w("LatinIME", "Use EditorInfo.IME_FLAG_FORCE_ASCII flag instead");
            }
            CurrentEditorInfo editorInfo = ime.currentEditorInfo;
            editorInfo.update(info);
            // Without a main keyboard view, only currentEditorInfo is updated and the rest of the
            // setup is skipped.
            if (view != null) {
                AccessibilityUtils accessibilityUtils = AccessibilityUtils.getInstance();
                if (accessibilityUtils.isAccessibilityEnabled()) {
                    accessibilityUtils.onStartInput(view, info);
                }
                // The cached application info is used when present; on a miss,
                // TargetApplicationGetter fetches it in the background and reports back to this
                // instance as its listener.
                if ((ime.applicationInfo = TargetApplicationGetter.getCachedApplicationInfo(info.packageName)) == null) {
                    new TargetApplicationGetter(ime, ime).execute(new String[]{info.packageName});
                }
                boolean sameInputType = ime.settingsValues.isSameInputType(info);
                // Input counts as fresh when this is not a restart, or when the input type differs
                // from the one settingsValues holds. Example: restarting with the same type gives
                // false, so the keyboard is not reloaded for that reason.
                boolean freshInput = !restarting || !sameInputType;
                SubtypeSwitcher subtypeSwitcher = ime.subtypeSwitcher;
                // The subtype is resynced on fresh input or when inputStarted is set, but a locked
                // subtype blocks this unless inputStarted is set. Example: fresh input, subtype
                // locked, inputStarted false means the resync is skipped.
                if ((freshInput || ime.inputStarted) && (!subtypeSwitcher.isSubtypeLocked() || ime.inputStarted)) {
                    InputMethodSubtype currentSubtype = subtypeSwitcher.getCurrentSubtype();
                    InputMethodSubtype selectedSubtype = ImfUtils.getImeManager(ime).getCurrentSubtype();
                    // The subtype the system reports as selected wins; when it is null, the
                    // switcher keeps its own current subtype.
                    subtypeSwitcher.setCurrentSubtype(selectedSubtype != null ? selectedSubtype : currentSubtype);
                    ime.restartInput(false);
                    ime.inputStarted = false;
                }
                Suggest suggest = ime.suggest;
                if (suggest != null) {
                    suggest.setListener(ime);
                }
                ime.superOnStartInputView(info, restarting);
                ime.updateFullscreenMode();
                // Completions and the composing word of the previous editor are dropped before the
                // new selection is read.
                ime.completionInfos = null;
                ime.resetComposition(true);
                int initialSelStart = info.initialSelStart;
                int initialSelEnd = info.initialSelEnd;
                RichInputConnection connection = ime.richInputConnection;
                // When the editor's initial selection can be applied, the text cache is reloaded
                // around it; otherwise the cache is only reset.
                if (connection.setSelection(initialSelStart, initialSelEnd, false)) {
                    connection.reloadTextCache();
                } else {
                    connection.resetTextCache();
                }
                ime.inputSession = 0;
                ime.backspaceInterval = 220;
                ime.inputState = 0;
                SuggestionStripView strip = ime.suggestionStripView;
                if (strip != null) {
                    Resources resources = ime.resources;
                    strip.onPreferencesChanged(ime.preferences, resources);
                }
                // Settings and the keyboard are reloaded on fresh input, or when the
                // configuration's orientation differs from inputMode.
                if (freshInput || ime.getResources().getConfiguration().orientation != ime.inputMode) {
                    ime.loadSettings();
                    switcher.reloadKeyboard();
                }
                PackageDetector.getInstance();
                ime.targetApplicationName = info.packageName;
                if (freshInput) {
                    view.resetState();
                    if (ime.suggest != null) {
                        boolean correctionEnabled = ime.settingsValues.correctionEnabled;
                    }
                    int inputType = info.inputType;
                    Log.i("InputAttributes", "Input class:");
                    // The low four bits of inputType are the input class, as in
                    // android.text.InputType: 1 text, 2 number, 3 phone, 4 datetime. These checks
                    // and the variation and flag checks below only write to the log.
                    int inputClass = inputType & 0xf;
                    if (inputClass == 1) {
                        Log.i("InputAttributes", "  TYPE_CLASS_TEXT");
                    }
                    if (inputClass == 3) {
                        Log.i("InputAttributes", "  TYPE_CLASS_PHONE");
                    }
                    if (inputClass == 2) {
                        Log.i("InputAttributes", "  TYPE_CLASS_NUMBER");
                    }
                    if (inputClass == 4) {
                        Log.i("InputAttributes", "  TYPE_CLASS_DATETIME");
                    }
                    Log.i("InputAttributes", "Variation:");
                    if ((inputType & 0x20) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_EMAIL_ADDRESS");
                    }
                    if ((inputType & 0x30) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_EMAIL_SUBJECT");
                    }
                    if ((inputType & 0xb0) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_FILTER");
                    }
                    if ((inputType & 0x50) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_LONG_MESSAGE");
                    }
                    if ((inputType & 0) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_NORMAL");
                    }
                    if ((inputType & 0x80) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_PASSWORD");
                    }
                    if ((inputType & 0x60) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_PERSON_NAME");
                    }
                    if ((inputType & 0xc0) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_PHONETIC");
                    }
                    if ((inputType & 0x70) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_POSTAL_ADDRESS");
                    }
                    if ((inputType & 0x40) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_SHORT_MESSAGE");
                    }
                    if ((inputType & 0x10) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_URI");
                    }
                    if ((inputType & 0x90) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_VISIBLE_PASSWORD");
                    }
                    if ((inputType & 0xa0) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_WEB_EDIT_TEXT");
                    }
                    if ((inputType & 0xd0) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS");
                    }
                    if ((inputType & 0xe0) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_WEB_PASSWORD");
                    }
                    Log.i("InputAttributes", "Flags:");
                    if ((0x80000 & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_NO_SUGGESTIONS");
                    }
                    if ((0x20000 & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_MULTI_LINE");
                    }
                    if ((0x40000 & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_IME_MULTI_LINE");
                    }
                    if ((inputType & 0x2000) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_CAP_WORDS");
                    }
                    if ((inputType & 0x4000) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_CAP_SENTENCES");
                    }
                    if ((inputType & 0x1000) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_CAP_CHARACTERS");
                    }
                    if ((0x8000 & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_AUTO_CORRECT");
                    }
                    if ((inputType & 0x10000) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_AUTO_COMPLETE");
                    }
                    // While an add-on view is showing, the keyboard change is deferred through
                    // pendingKeyboardUpdate. With an add-on but no add-on view, only fields
                    // outside the phone, number and date classes are deferred.
                    if (!view.isShowingAddOnView()) {
                        if (ime.hasKeyboardAddOn()) {
                            int editorClass = info.inputType & 0xf;
                            // Phone, number and date fields get their keyboard right away.
                            if (editorClass != 3 && editorClass != 2 && editorClass != 4) {
                                view.pendingKeyboardUpdate = true;
                            } else {
                                ime.updateKeyboardForEditor(info);
                            }
                        } else {
                            ime.updateKeyboardForEditor(info);
                        }
                    } else {
                        view.pendingKeyboardUpdate = true;
                    }
                } else if (restarting) {
                    switcher.resetKeyboardState();
                    switcher.updateShiftState();
                }
                boolean showSuggestions = ime.shouldShowSuggestions();
                ime.updateSuggestionStripVisibility(showSuggestions, false);
                ime.resetSuggestions();
                ime.uiHandler.onStartInputView();
                ime.setKeyboardView(view);
                Keyboard keyboard = switcher.getKeyboard();
                if (keyboard != null) {
                    // The keyboard height is scaled by 1.15 and truncated to an int.
                    ime.keyboardHeight = (int) (keyboard.height * 1.15);
                }
                if (ime.suggestionStripView != null && showSuggestions) {
                    ime.keyboardShown = true;
                }
                if (AdConfig.getInstance().isAdsEnabled()) {
                    AdsWordBuffer buffer = AdsWordBuffer.getInstance();
                    PackageDetector.getInstance();
                    buffer.setPackageName(info.packageName);
                    AdLogUtils.onInputStarted();
                }
                // The strip decisions below are skipped entirely while the strip is in search
                // mode.
                SuggestionStripView currentStrip = ime.suggestionStripView;
                if (currentStrip == null || !currentStrip.isSearching()) {
                    boolean showBadge = ime.shouldShowFeatureBadge();
                    boolean stripResetEnabled = freshInput && RemoteSettings.getInstance(ime).isStripResetEnabled();
                    // This branch runs only when no feature badge is due and no strip reset
                    // applies. The input must also be special, or the keyboard view must be shown.
                    // Otherwise pending input is committed and suggestions are hidden.
                    if (!showBadge && !stripResetEnabled && (ime.isSpecialInput() || ime.isKeyboardViewShown())) {
                        SuggestionStripView stripView = ime.suggestionStripView;
                        if (stripView != null) {
                            if (!stripView.hasContent()) {
                                ime.updateStripState(false);
                                // On a restart with the same input type, the saved suggestions are
                                // restored through task 25 when there are any. Otherwise the strip
                                // is cleared and a fresh suggestion task is scheduled.
                                boolean restoreSuggestions = ime.hasPendingSuggestion = !freshInput;
                                hasInstance = true;
                                SuggestedWords suggestions;
                                if (restoreSuggestions && (suggestions = ime.currentSuggestedWords) != null
                                        && suggestions.size() > 0) {
                                    ime.taskThread.execute(25);
                                } else {
                                    SuggestionStripView emptyStrip = ime.suggestionStripView;
                                    if (emptyStrip != null) {
                                        emptyStrip.clear();
                                    }
                                    ime.scheduleTaskThread();
                                }
                            } else if (subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && !ime.hasKeyboardAddOn()) {
                                SpacingAndPunctuations spacing = ime.settingsValues.spacingAndPunctuations;
                                // Whether the cursor follows a sentence end; null when the text is unknown.
                                Boolean atSentenceStart;
                                if (connection.isCursorAtStart()) {
                                    atSentenceStart = Boolean.TRUE;
                                } else {
                                    // Walks the last 97 characters backwards and stops at the
                                    // first sentence separator, line break, letter or digit.
                                    // "Hello. " skips the space, meets '.', and gives TRUE; "abc "
                                    // meets 'c' and gives FALSE; text with no such character gives
                                    // FALSE.
                                    CharSequence text = connection.getRecentText(97, false);
                                    if (text != null) {
                                        atSentenceStart = Boolean.FALSE;
                                        for (int index = text.length() - 1; index >= 0; index--) {
                                            char ch = text.charAt(index);
                                            if (spacing.isSentenceSeparator(ch) || ch == '\n') {
                                                atSentenceStart = Boolean.TRUE;
                                                break;
                                            }
                                            if (Character.isLetterOrDigit(ch)) {
                                                break;
                                            }
                                        }
                                    } else {
                                        atSentenceStart = null;
                                    }
                                }
                                ime.noteDemoCount = 0;
                                // Unknown text is treated like a sentence start; suggestions are
                                // refreshed only if auto space is on.
                                if (ime.isAutoSpaceEnabled && (atSentenceStart == null || atSentenceStart)) {
                                    boolean suggestionsOff;
                                    // Suggestions count as off when the editor disables them or
                                    // the settings disable the strip; null settings leave them on.
                                    if (!editorInfo.isSuggestionDisabled()) {
                                        SettingsValues settings = ime.settingsValues;
                                        suggestionsOff = settings != null && settings.isSuggestionStripDisabled();
                                    } else {
                                        suggestionsOff = true;
                                    }
                                    if (!suggestionsOff) {
                                        ime.scheduleTaskThread();
                                    } else {
                                        ime.commitPendingInput();
                                        ime.hideSuggestionsIfNeeded();
                                    }
                                } else {
                                    ime.commitPendingInput();
                                    ime.hideSuggestionsIfNeeded();
                                }
                            } else {
                                ime.commitPendingInput();
                                ime.hideSuggestionsIfNeeded();
                            }
                        }
                    } else {
                        ime.commitPendingInput();
                        ime.hideSuggestionsIfNeeded();
                        // When no strip work is done, the note icon is highlighted. The static
                        // highlighted flag keeps this to one invalidate until something clears the
                        // flag.
                        if (ime.clipboardHelper.shouldShowNoteIcon()) {
                            SuggestionStripView stripView = ime.suggestionStripView;
                            if (stripView != null) {
                                NoteIconImageButton noteButton = (NoteIconImageButton) stripView.findViewById(2131362032);
                                if (!NoteIconImageButton.highlighted) {
                                    NoteIconImageButton.highlighted = true;
                                    noteButton.invalidate();
                                }
                            }
                        }
                    }
                    // An open add-on is closed when this editor shows no suggestions.
                    if (!showSuggestions && ime.hasKeyboardAddOn()) {
                        ime.hideKeyboardAddOn();
                    }
                    // Clears the revert state left by commitLastComposedWord, so a revert from the
                    // previous field cannot change the next commit here.
                    LastComposedWord word = ime.lastComposedWord;
                    word.justReverted = false;
                    word.suppressAutoCorrection = false;
                    word.revertedWord = null;
                    // One-shot notice: the flag is written back as false right after the toast, so
                    // it shows once each time the flag is set.
                    if (ime.preferences.getBoolean("THEME_PACK_LAST_THEME_NOTIFY", false)) {
                        String summary = ime.preferences.getString("THEME_PACK_LAST_THEME_SUMMARY", "");
                        Toast.makeText(ime.getApplicationContext(),
                                ime.getApplicationContext().getString(2131886987, summary), Toast.LENGTH_LONG).show();
                        ime.preferences.edit().putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false).apply();
                    }
                    // The selection add-on's view is refreshed only while there is a live input
                    // connection.
                    if (ime.keyboardAddOn != null && ime.getCurrentInputConnection() != null) {
                        KeyboardAddOn addOn = ime.keyboardAddOn;
                        if (addOn instanceof KeyboardSelection) {
                            ((KeyboardSelection) addOn).getSelectionView().refresh();
                        }
                    }
                    ime.gestureLogic.setActive(false);
                    ime.retryCount = 0;
                    ime.isSpecialInput();
                    if (switcher.getHeaderView() != null) {
                        switcher.getHeaderView().onStartInput(info, ime.settingsValues);
                    }
                    // Key correction is on only when all of these hold: settings exist, inputMode
                    // is 1, the remote setting or the debug flag allows it, the locale is
                    // Vietnamese, the input is not restricted, and the settings do not disable it.
                    // Because && binds tighter than ||, the remote setting and the debug flag must
                    // both be off to block it.
                    boolean keyCorrectionEnabled = !(ime.settingsValues == null || ime.inputMode != 1
                            || !RemoteSettings.getInstance(ime).isKeyCorrectionEnabled()
                            && !DebuggingActivity.DebugFlags.getInstance(ime).forceKeyCorrection
                            || !subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi")
                            || ime.isRestrictedInput() || ime.settingsValues.isKeyCorrectionDisabled());
                    boolean loggingEnabled = RemoteSettings.getInstance(ime).isKeyCorrectionLoggingEnabled();
                    ime.keyCorrectionLogger.setLoggingEnabled(loggingEnabled);
                    // The enabled state is set before attach, so the attached correction starts
                    // with the state for this editor.
                    ime.keyCorrection.setEnabled(keyCorrectionEnabled);
                    ime.keyCorrection.attach(ime);
                    ime.mKeyHolder = null;
                }
            }
        }
    }

    public static LatinIME getInstance() {
        return instance;
    }

    // Resumes composing the word before the cursor and adds the given code point to it.
    private boolean commitWordAt(int index, int x, int y) {
        SpacingAndPunctuations spacing = settingsValues.spacingAndPunctuations;
        RichInputConnection input = richInputConnection;
        TextRange range = input.getWordRangeAtCursor(spacing);
        // Works only when at least one character of a word sits before the cursor; otherwise it
        // returns false and changes nothing.
        if (range != null && range.charsBeforeCursor() > 0) {
            // Only the part of the word before the cursor goes into the composer, then the new
            // code point is added with its touch coordinates.
            wordComposer.setWordFromSequence(range.text.subSequence(0, range.charsBeforeCursor()), keyboardSwitcher.getKeyboard());
            wordComposer.addCodePoint(index, x, y, false);
            int cursorPos = input.getSelectionStart();

            // Example: cursor at 12 with 5 word characters before it gives start 7, so the text in
            // 7..12 becomes the composing region.
            int startComposePos = cursorPos - range.charsBeforeCursor();

            // When the start is negative, the cursor position is -1, or an input add-on is active,
            // the characters are deleted instead. updateComposingText then writes the whole word
            // back as composing text.
            if (startComposePos >= 0 && !(keyboardAddOn instanceof KeyboardInputAddOn) && cursorPos != -1) {
                input.setComposingRegionFromText(startComposePos, cursorPos);
            } else {
                input.deleteTextBeforeCursor(range.charsBeforeCursor());
            }

            input.updateComposingText(getSuggestionSpannedText(wordComposer.getTypedWord()), false);

            // New suggestions are scheduled only when auto correction is on for the current
            // inputMode.
            if (settingsValues.isAutoCorrectionEnabled(inputMode)) {
                scheduleTaskThread();
            }

            return true;
        }

        return false;
    }

    // Deletes the last committed word with its separator and puts the typed word back.
    private void commitLastComposedWord() {
        String typedWord = lastComposedWord.typedWord;
        int committedTypeOfWord = lastComposedWord.commitType;
        int committedWordLength = lastComposedWord.committedWord.length();
        int separatorLength = lastComposedWord.separator.length();

        // Example: committed word "the" (3), separator " " (1) and a trailing space give 5
        // characters to delete.
        int lengthToDelete = committedWordLength + separatorLength + (hasTrailingSpace ? 1 : 0);

        final RichInputConnection ic = richInputConnection;

        ic.beginBatchEdit();
        // With toolbox suggestions on, the full length is deleted; otherwise one character fewer,
        // so 4 in the example above.
        if (settingsValues.isToolboxSuggestionsOn()) {
            ic.deleteTextBeforeCursor(lengthToDelete);
        } else {
            ic.deleteTextBeforeCursor(lengthToDelete - 1);
        }
        // Deleting and committing the typed word inside one batch edit makes the editor see a
        // single change.
        ic.commitText(1, typedWord);
        ic.endBatchEdit();

        // The learner is told of lengthToDelete characters in both branches.
        if (shouldLearnUserHistory()) {
            userHistoryLearner.onDeleteCharacters(lengthToDelete);
        }

        // The typed word is learned again only when toolbox suggestions are off, and never when it
        // is empty.
        if (!settingsValues.isToolboxSuggestionsOn()) {
            if (!TextUtils.isEmpty(typedWord) && shouldLearnUserHistory()) {
                addToUserHistory(typedWord);
                userHistoryLearner.learnWord(typedWord);
            }
        }

        // Dictionary updates stay paused until the revert state below is set, and resume before
        // new suggestions are scheduled.
        userHistoryDictionary.pauseUpdates();
        // Only a commit of type 1 counts here, and the counter stops at 10.
        if (committedTypeOfWord == 1) {
            if (consecutiveAutoCorrections < 10) {
                ++consecutiveAutoCorrections;
            }
        }

        keyLogger.decrementCorrectWord();

        // After the revert, lastComposedWord carries the typed word with justReverted and
        // suppressAutoCorrection set, so the next commit does not correct it again. startInputView
        // clears these flags.
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.justReverted = true;
        lastComposedWord.suppressAutoCorrection = true;
        lastComposedWord.revertedWord = typedWord;

        userHistoryDictionary.resumeUpdates();
        scheduleTaskThread();
    }

    private void dismissPopup() {
        // Dismissed only when it is showing, but the reference is dropped in every case.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    // Returns the recent text after its last space or line break.
    private CharSequence getCurrentWordPrefix() {
        // Reads at most 20 characters before the cursor; a null result is returned unchanged.
        CharSequence t = richInputConnection.getRecentText(20, false);
        int i = -1;
        if (t != null) {
            for (i = t.length() - 1; i >= 0; i--) {
                char c = t.charAt(i);
                if (c == ' ' || c == '\n') {
                    break;
                }
            }
        }

        // Example: "say hello" finds the space at 3 and returns "hello". With no space or line
        // break the whole text is returned.
        if (i > -1) {
            t = t.subSequence(i + 1, t.length());
        }

        return t;
    }

    /**
     * Sends one press of the key code as a down and an up event through richInputConnection. Both
     * events share the same down time and carry the soft-keyboard and keep-touch-mode flags.
     */
    private void sendDownUpKeyEvents2(int keyEventCode) {
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent keyEvent = new KeyEvent(
                eventTime, eventTime, KeyEvent.ACTION_DOWN, keyEventCode, 0,
                0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

        RichInputConnection inputConnection = richInputConnection;

        inputConnection.handleKeyEvent(keyEvent);

        // The up event takes a new event time but keeps the down event's time as its down time, so
        // the two form one press.
        inputConnection.handleKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                KeyEvent.ACTION_UP, keyEventCode, 0,
                0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    // Puts the current word into the builder and returns the words before it.
    private ArrayList prepareWordsForSuggestion(final StringBuilder suggestion,
                                                String ImeCommitText) {
        // The pair holds the words before the cursor as its first value and a Boolean flag as its
        // second.
        final Pair recentWordsAndEnding = richInputConnection.getRecentWordsAndEnding();
        final ArrayList wordsBeforeTheCursor = (ArrayList) recentWordsAndEnding.first;
        boolean markedManual = (Boolean) recentWordsAndEnding.second;
        // The builder is emptied on every call, so it never holds a word from an earlier call.
        suggestion.setLength(0);
        if (ImeCommitText != null) {
            // The last word of the given text is the current word, the others come before it.
            String words[] = ImeCommitText.split(" ");
            if (words.length > 0) {
                suggestion.append(words[words.length - 1]);
            }

            for (int i = 0; i < words.length - 1; i++) {
                wordsBeforeTheCursor.add(0, words[i]);
            }

        } else {
            // Without given text, the first word in the list is moved into the builder only when
            // the flag is true and the list is not empty.
            if (markedManual) {
                if (wordsBeforeTheCursor.size() > 0) {
                    suggestion.append(((CharSequence) wordsBeforeTheCursor.get(0)).toString());
                    wordsBeforeTheCursor.remove(0);
                }
            }
        }
        // Returns the list taken from the pair after the changes above, with the current word
        // removed from it or the given words added.
        return wordsBeforeTheCursor;
    }
}
