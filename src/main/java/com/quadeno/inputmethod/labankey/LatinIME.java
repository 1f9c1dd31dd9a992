package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.compat.InputMethodServiceCompatUtils;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.inputmethod.labankey.utils.SpacingAndPunctuations;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.utils.TextRange;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.generative.classifier.PersonaClassifier;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.settings.receiver.ExternalDictionaryDownloadReceiver;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.labankey.view.ClearUserHistoryDialog;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Input method implementation for Qwerty'ish keyboard.
 */
public final class LatinIME extends InputMethodService implements KeyboardActionListener, KeyboardActionCode, SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener, Suggest.SuggestInitializationListener, SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider, AddOnActionListener, AudioAndHapticFeedbackManager.Feedbackable, GestureDetectManager.SpecialActionByGestureCallback {
    private static long lastAdLogTime;
    public static long lastCommitTime;
    private static boolean hasInstance;
    private static LatinIME instance;
    public static final int DEFAULT_MODE;
    private boolean hasMainDictionary;
    private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private ShortcutDictionary shortcutDictionary;
    private boolean keyboardShown;
    private boolean configurationChanged;
    private boolean fullRefreshNeeded;
    private int keyboardHeight;
    private long lastDailyCheckTime;
    AudioAndHapticFeedbackManager feedbackManager;
    private int inputMode;
    private int spaceState;
    private boolean shouldSkipUpdate;
    private int pendingAction;
    private VietIme vietIme;
    private int pendingCommitCount;
    private MainKeyboardView mainKeyboardView;
    private String targetApplicationName;
    SettingsValues settingsValues;
    private long lastKeyTime;
    private boolean pendingUpdate;
    private boolean autoCorrectionEnabled;
    KeyboardTipOverlayView tipOverlayView;
    private PopupWindow popupWindow;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private int inputState;
    private CompletionInfo[] completionInfos;
    private boolean isHistoryDirty;
    private ApplicationInfo applicationInfo;
    private String targetPackageName;
    KeyCorrection keyCorrection;
    private GestureLogic gestureLogic;
    private GestureDetectManager gestureDetectManager;
    private InputMethodManagerCompatWrapper inputMethodManager;
    private Resources resources;
    private SharedPreferences preferences;
    private long lastEventTime = -1L;
    private boolean punctuationSpaceChecked = false;
    private boolean recomposePending = false;
    private ArrayList pendingWords = new ArrayList<>();
    private ArrayList pendingSuggestions = new ArrayList<>();
    private boolean oneHandPending = false;
    private boolean shouldShowTips = false;
    private int wrongSpecialCorrectionCount = 0;
    private KeyCorrection.KeyHolder lastKeyHolder = null;
    private final SubtypeState subtypeState = new SubtypeState();
    private LastComposedWord lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    private final VietComposer vietComposer = new VietComposer();
    private final WordComposer latinComposer = new WordComposer();
    WordComposer wordComposer = latinComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    private boolean hasComposingInput = false;
    final KeyLogger keyLogger = KeyLogger.getInstance();
    private final KeyCorrectionLogger keyCorrectionLogger = new KeyCorrectionLogger(this);
    private final HardwareKeyboardHelper hardwareKeyboardHelper = new HardwareKeyboardHelper();
    private int backspaceInterval = 220;
    private long lastBackspaceTime = 0L;
    private final DictionaryPackInstallBroadcastReceiver dictionaryPackReceiver = new DictionaryPackInstallBroadcastReceiver(this);
    private final ExternalDictionaryDownloadReceiver externalDictReceiver = new ExternalDictionaryDownloadReceiver(this);
    private final ClearUserHistoryDialog.ResetUserHistoryBufferReceiver resetHistoryReceiver = new ClearUserHistoryDialog.ResetUserHistoryBufferReceiver(this);
    private final DictionaryDownloadManager.DictionaryDownloadCompletedReceiver dictionaryDownloadReceiver = new DictionaryDownloadManager.DictionaryDownloadCompletedReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new ImeBroadcastReceiver(this);
    public final UIHandler uiHandler = new UIHandler(this);
    boolean adsSuppressed = false;
    KeyboardAddOn keyboardAddOn = null;
    final TaskSync taskSync = new TaskSync();
    private final TaskThread taskThread = new TaskThread(this);
    private final CorrectionThread correctionThread = new CorrectionThread(this);
    private boolean gestureInputStarted = false;
    private boolean batchInputStarted = false;
    private SuggestedWords suggestedWords = SuggestedWords.EMPTY;
    private int suggestionIndex = 0;
    private final ArrayList lifeCycleObservers = new ArrayList<>();
    private boolean suggestReloadRequested = false;
    private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();
    private final ClipboardHelper clipboardHelper = new ClipboardHelper(this);
    private boolean firstDisplay = true;
    private final Region touchableRegion = new Region();
    private boolean incognitoPending = false;
    PersonaClassifier personaClassifier = null;
    private final LatinImeHelper imeHelper = new LatinImeHelper(this);
    private int oneHandMode = 0;
    private boolean isScrolled = false;
    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    private final boolean hardwareAccelerated;

    static {
        DEFAULT_MODE = 0;
    }

    public LatinIME() {
        super();
        // Requested in the constructor, before the service creates any window. The result is fixed
        // for the service's lifetime.
        hardwareAccelerated = InputMethodServiceCompatUtils.enableHardwareAcceleration(this);
        Log.i("LatinIME", "Hardware accelerated drawing: " + hardwareAccelerated);
    }

    private void handleNonSeparator(int codePoint, int x, int y, int spaceState) {
        keyCorrectionLogger.onKeyInput();
        boolean isComposingWord = wordComposer.isComposingWord();
        // In space state 4, a code point that is not a word connector first turns the pending
        // space into a real one. A word must never be composing in this state, so reaching here
        // while composing throws.
        if (4 == spaceState && !settingsValues.isWordConnector(codePoint)) {
            if (isComposingWord) {
                throw new RuntimeException("Should not be composing here");
            }
            promotePhantomSpace();
        }
        // A new word starts only on a word character and when suggestions or Vietnamese composing are on
        boolean isWordStart = false;
        if (!isComposingWord && (Character.isLetter(codePoint) || codePoint == 35
                || settingsValues.allowsDigitsInWords() && (Character.isLetterOrDigit(codePoint) || codePoint == 35)
                || settingsValues.isWordConnector(codePoint))) {
            if (settingsValues.isSuggestionsRequested(inputMode)
                    || settingsValues.isVietnameseEnabled() && wordComposer instanceof VietComposer) {
                // An apostrophe (39) can pass the word-start test but never opens a composing
                // word. Any other accepted code point resets the previous composing state and
                // starts a word.
                isComposingWord = 39 != codePoint;
                resetComposingState(false);
                isWordStart = isComposingWord;
            }
        }
        if (isComposingWord) {
            KeyboardSwitcher switcher = keyboardSwitcher;
            int keyX;
            int keyY;
            // Negative coordinates are not converted by the key detector and pass through as they
            // are. A value of -2 for x is later handed to maybeStripSpace as its own case.
            if (x >= 0 && y >= 0) {
                KeyDetector detector = switcher.getMainKeyboardView().getKeyDetector();
                keyX = detector.getTouchX(x);
                keyY = detector.getTouchY(y);
            } else {
                keyX = x;
                keyY = y;
            }
            // Fall back to the centre of the key for the code point
            if ((!isTypingMode() || keyX <= 0) && switcher != null) {
                Keyboard keyboard = switcher.getKeyboard();
                if (keyboard != null) {
                    Key key = keyboard.getKey(codePoint);
                    if (key != null) {
                        int left = key.getX();
                        keyX = key.width / 2 + left;
                        keyY = key.getY() + key.height / 2;
                    }
                }
            }
            // handleComposingStart may take the first character of a new word. Only when it
            // declines, or the word was already started, is the code point added here.
            if (!isWordStart || !handleComposingStart(codePoint, keyX, keyY)) {
                WordComposer composer = wordComposer;
                RichInputConnection connection = richInputConnection;
                // The composer borrows the connection and gesture logic for this one add. Both are
                // cleared right after, so it never holds them between keystrokes.
                composer.inputConnection = connection;
                composer.gestureLogic = gestureLogic;
                composer.add(codePoint, keyX, keyY, false);
                WordComposer currentComposer = wordComposer;
                currentComposer.inputConnection = null;
                currentComposer.gestureLogic = null;
                // Caps mode is captured when exactly one code point is held, so it reflects the
                // state at the first character of the word.
                if (currentComposer.codePointCount == 1) {
                    currentComposer.capsModeAtStart = getActualCapsMode();
                }
                connection.setComposingText(getTextWithUnderline(wordComposer.getTypedWord()), gestureLogic.isComposingFromGesture());
            }
            KeyCorrection.KeyHolder holder = lastKeyHolder;
            CorrectionThread thread = correctionThread;
            // The stored corrected code is used only when the holder matches this touch exactly in
            // x, y and code. Otherwise the raw code point goes to the correction thread.
            if (holder != null && holder.x == x && holder.y == y && holder.code == codePoint) {
                thread.addTouch(keyX, keyY, holder.correctedCode);
            } else {
                thread.addTouch(keyX, keyY, codePoint);
            }
            hasComposingInput = true;
        } else {
            boolean didStripSpace = maybeStripSpace(codePoint, spaceState, -2 == x);
            sendKeyCodePoint(codePoint);
            if (isUserHistoryEnabled()) {
                SettingsValues values = settingsValues;
                if (values != null && !values.isIncognitoMode()) {
                    userHistoryLearner.addCodePoint(codePoint);
                }
            }
            if (didStripSpace) {
                swapSwapperAndSpace();
                this.spaceState = 3;
            }
            gestureLogic.setComposingFromGesture(false);
        }
        updateStateAfterInput();
    }

    private void setSuggestionStripShownInternal(boolean shown, boolean needsInputViewShown) {
        SuggestionStripView stripView = suggestionStripView;
        if (stripView != null) {
            KeyboardSwitcher switcher = keyboardSwitcher;
            boolean inputViewShown = switcher.isShowingMainKeyboard() || switcher.isShowingEmojiPalettes();
            boolean shouldShowSuggestions = shown && (!needsInputViewShown || inputViewShown);
            // Outside typing mode, visibility follows only the hidden setting and the shown
            // argument is ignored.
            if (!isTypingMode()) {
                if (!isSuggestionStripHidden()) {
                    suggestionStripView.setVisibility(View.VISIBLE);
                } else {
                    suggestionStripView.setVisibility(View.GONE);
                }
            } else if (isFullscreenMode()) {
                suggestionStripView.setVisibility(shouldShowSuggestions ? View.VISIBLE : View.GONE);
            } else {
                suggestionStripView.setVisibility(shouldShowSuggestions ? View.VISIBLE : View.INVISIBLE);
            }
            onSuggestionStripVisibilityChanged(suggestionStripView.getVisibility());
        }
        MainKeyboardView keyboardView = mainKeyboardView;
        // The keyboard view hears that the strip is shown only when the strip exists and is
        // VISIBLE.
        if (keyboardView != null) {
            View currentStripView = suggestionStripView;
            keyboardView.onSuggestionStripShown(this, currentStripView != null && currentStripView.getVisibility() == View.VISIBLE);
        }
    }

    private void learnTypedWord() {
        if (isUserHistoryEnabled()) {
            String typedWord = wordComposer.getTypedWord();
            if (!TextUtils.isEmpty(typedWord)) {
                addToUserHistory(typedWord);
                // The learner is told of a commit only when the last composed word is active.
                if (lastComposedWord.active) {
                    userHistoryLearner.onWordCommitted(typedWord);
                }
            }
        }
    }

    private void closeKeyboard() {
        // Committing with an empty separator flushes the composing word before the window hides.
        commitTyped("");
        requestHideSelf(0);
        MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.closing();
        }
    }

    private void addToUserHistory(CharSequence word) {
        // Nothing is learned in incognito mode, without an engine or history dictionary, or for an
        // empty word.
        if (suggest != null && userHistoryDictionary != null && !TextUtils.isEmpty(word)) {
            if (settingsValues.isIncognitoMode()) {
                return;
            }
            // The main dictionary is handed to the learner lazily, once one is available.
            if (!userHistoryLearner.hasMainDictionary()) {
                Dictionary dictionary = suggest.getMainDictionary();
                if (dictionary != null) {
                    userHistoryLearner.setMainDictionary(dictionary);
                }
            }
            userHistoryLearner.learnWord(word.toString());
        }
    }

    private boolean handleSeparator(int codePoint, int x, int spaceState) {
        boolean isComposingWord = wordComposer.isComposingWord();
        RichInputConnection connection = richInputConnection;
        boolean removedAutoSpace = false;
        boolean didAutoCorrect;
        if (isComposingWord) {
            // The editor check runs only with Vietnamese input on and for a word not yet verified
            // against the editor.
            if (!wordComposer.isVerifiedWithEditor && vietIme.isEnabled()) {
                int length = wordComposer.getTypedWord().length();
                if (length > 0) {
                    // The typed word is flagged when the editor text before it is not a space or line break
                    CharSequence textBefore = connection.getTextBeforeCursor(length + 1, false);
                    // Reads one character more than the typed word. A null read flags a mismatch.
                    // So does a read of a different length whose first character is not a space or
                    // line break. For the word "ab", "xab" is flagged and " ab" is not. A read of
                    // exactly two characters, with the word at the field start, is not flagged
                    // either.
                    if (textBefore == null || textBefore.length() > 0 && textBefore.length() != length
                            && textBefore.charAt(0) != ' ' && textBefore.charAt(0) != '\n') {
                        wordComposer.markTextMismatch();
                    }
                }
            }
            wordComposer.onCommit();
            if (settingsValues.correctionEnabled && !isInputRestricted()) {
                // When the word equals the last active committed word, ignoring case, it is
                // committed as typed. Otherwise the pending auto-correction is applied.
                if (!lastComposedWord.active || !wordComposer.typedWordCache.toString().equalsIgnoreCase(lastComposedWord.committedWord)) {
                    commitCurrentAutoCorrection(StringUtils.newSingleCodePointString(codePoint));
                    didAutoCorrect = true;
                } else {
                    commitTyped(StringUtils.newSingleCodePointString(codePoint));
                    didAutoCorrect = false;
                }
            } else {
                commitTypedWordDirectly(StringUtils.newSingleCodePointString(codePoint));
                didAutoCorrect = false;
            }
        } else {
            didAutoCorrect = false;
        }
        boolean didStripSpace = maybeStripSpace(codePoint, spaceState, -2 == x);
        if (4 == spaceState && settingsValues.isUsuallyPrecededBySpace(codePoint)) {
            promotePhantomSpace();
        }
        // Drop the automatic space before a character that is itself followed by a space
        if ((5 == spaceState || 6 == spaceState) && 32 != codePoint && settingsValues.isUsuallyFollowedBySpace(codePoint)) {
            if (32 == connection.getCodePointBeforeCursor()) {
                connection.deleteTextBeforeCursor(1);
            }
            if (isUserHistoryEnabled()) {
                userHistoryLearner.removeCodePoints(1);
            }
            removedAutoSpace = true;
        }
        sendKeyCodePoint(codePoint);
        if (isUserHistoryEnabled()) {
            userHistoryLearner.addCodePoint(codePoint);
        }
        // The automatic space removed above is sent again after the character, and the old space
        // state is restored. So "word ." becomes "word. ".
        if ((5 == spaceState || 6 == spaceState) && removedAutoSpace && settingsValues.isUsuallyFollowedBySpace(codePoint) && !isInputRestricted()) {
            sendKeyCodePoint(32);
            if (isUserHistoryEnabled()) {
                userHistoryLearner.addCodePoint(32);
            }
            this.spaceState = spaceState;
        }
        updateStateAfterInput();
        KeyboardSwitcher switcher = keyboardSwitcher;
        // A space that became a double-space period ends in state 1. Any other space ends in state
        // 3, unless the punctuation list is on the strip, which leaves the state as it was.
        if (32 == codePoint) {
            if (maybeDoubleSpacePeriod()) {
                this.spaceState = 1;
            } else if (!isShowingPunctuationList()) {
                this.spaceState = 3;
            }
            // The double-space timer restarts on every space, including one that just produced a
            // period.
            uiHandler.startDoubleSpacePeriodTimer();
        } else {
            if (didStripSpace) {
                swapSwapperAndSpace();
                this.spaceState = 2;
            } else if (4 == spaceState && !settingsValues.isSentenceSeparator(codePoint) && !settingsValues.isUsuallyPrecededBySpace(codePoint)) {
                this.spaceState = 4;
            } else {
                SettingsValues values = settingsValues;
                if (values.autoSpaceAfterPunctuationEnabled) {
                    int currentSpaceState = this.spaceState;
                    // No automatic space is added when the state is already 5 or 6, on a number
                    // keyboard, in keyboard mode 3, or when input is restricted.
                    if (currentSpaceState != 5 && currentSpaceState != 6 && values.isUsuallyFollowedBySpace(codePoint)
                            && !switcher.isNumberKeyboard() && switcher.getKeyboard().id.getMode() != 3 && !isInputRestricted()) {
                        // For characters that need a check, the text before must not match the
                        // no-space pattern. punctuationSpaceChecked is set even when the number
                        // rule below then withholds the space.
                        if (settingsValues.needsSpaceCheckAfter(codePoint)) {
                            CharSequence textBefore = getTextBeforeSeparator();
                            if (textBefore != null && !textBefore.toString().matches(settingsValues.getNoSpacePattern())) {
                                punctuationSpaceChecked = true;
                                // No space after '.' or ',' that follows a number
                                if (codePoint != 46 && codePoint != 44 || !StringUtils.isNumber(textBefore)) {
                                    sendKeyCodePoint(32);
                                    if (isUserHistoryEnabled()) {
                                        userHistoryLearner.addCodePoint(32);
                                    }
                                    this.spaceState = 5;
                                }
                            }
                        } else {
                            sendKeyCodePoint(32);
                            if (isUserHistoryEnabled()) {
                                userHistoryLearner.addCodePoint(32);
                            }
                            this.spaceState = 5;
                        }
                    }
                }
            }
            // A '.' or a line feed skips the suggestion refresh after a separator.
            if (codePoint != 46 && codePoint != 10) {
                updateSuggestionsAfterSeparator();
            }
        }
        switcher.updateShiftState();
        // True only when the composing word went through commitCurrentAutoCorrection.
        return didAutoCorrect;
    }

    /**
     * The badge shows for a new clip, an unclicked theme event, the gamification flag, an unread
     * notice or note, or the remote flag. It is false only when all of these are off.
     */
    private boolean shouldShowToolbarBadge() {
        boolean hasNewClip = clipboardHelper.hasNewClip();
        boolean result = true;
        if (hasNewClip) {
            return true;
        }
        if (ThemeEventHelper.getInstance().hasEvent() && !ThemeEventHelper.isEventClicked(this, ThemeEventHelper.getInstance().getEvent())) {
            return true;
        }
        Gamification.getInstance();
        if (getSharedPreferences("gamification", 0).getBoolean("show_settings_icon", false)) {
            return true;
        }
        if (!NoticeEventHelper.getInstance(this).hasUnreadNotice() && !NoteEventHelper.getInstance().hasUnreadEvent()) {
            RemoteSettings.getInstance(this);
            if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_thiepai")) {
                result = false;
            }
        }
        return result;
    }

    private boolean dismissTipOverlay() {
        uiHandler.removeMessages(17);
        KeyboardTipOverlayView overlayView = tipOverlayView;
        if (overlayView != null && overlayView.isShowing()) {
            tipOverlayView.dismiss();
            tipOverlayView = null;
            return true;
        }
        // The field is cleared in both branches. The result is true only when a showing overlay
        // was dismissed.
        tipOverlayView = null;
        return false;
    }

    private void initSuggest() {
        Locale locale = subtypeSwitcher.getCurrentLocale();
        Suggest currentSuggest = suggest;
        EmojiMapper mapper = null;
        // Rebuild the suggest engine when the language changed or a reload was requested
        if (currentSuggest != null && (!TextUtils.equals(currentSuggest.getLanguage(), locale.getLanguage()) || suggestReloadRequested)) {
            mapper = suggest.getEmojiMapper();
            suggest.close();
            suggest = null;
            suggestReloadRequested = false;
        }
        if (suggest == null) {
            suggest = new Suggest(this, locale, this, mapper);
            // The flag is also cleared on first creation. A reload requested before any engine
            // existed therefore does not force a second rebuild on the next call.
            suggestReloadRequested = false;
        }
        suggest.setImeService(this);
        hasMainDictionary = DictionaryFactory.isDictionaryAvailable(this, locale);
        if (shortcutDictionary == null) {
            // The shortcut and user history dictionaries are built once, always for the Vietnamese
            // locale whatever the current locale. Both survive engine rebuilds.
            shortcutDictionary = new ShortcutDictionary(this, LocaleUtils.vietnameseLocale);
        }
        suggest.setShortcutDictionary(shortcutDictionary);
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // A stored -1 is reset to 0 both in memory and in preferences. Any other value, including
        // other negatives, is used as stored.
        int count = preferences.getInt("wrong_special_correction_count", 0);
        if (-1 == count) {
            wrongSpecialCorrectionCount = 0;
            preferences.edit().putInt("wrong_special_correction_count", 0).apply();
        } else {
            wrongSpecialCorrectionCount = count;
        }
        if (userHistoryDictionary == null) {
            userHistoryDictionary = UserHistoryHelper.getUserHistoryDictionary(this, LocaleUtils.vietnameseLocale);
        }
        if (suggest != null) {
            // The learner is created once and bound to the shared input connection.
            if (userHistoryLearner == null) {
                (userHistoryLearner = new UserHistoryLearner(userHistoryDictionary)).setInputConnection(richInputConnection);
            }
            suggest.setUserHistoryDictionary(userHistoryDictionary);
        }
    }

    public static boolean isHardKeyboardUnavailable(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // True when the device reports no keys or the hardware keyboard is hidden.
        return config.keyboard == Configuration.KEYBOARD_NOKEYS
                || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    private boolean maybeInsertAutoSpace() {
        if (settingsValues.isUsuallyFollowedBySpace(0) && !isInputRestricted()) {
            sendKeyCodePoint(32);
            if (isUserHistoryEnabled()) {
                userHistoryLearner.addCodePoint(32);
            }
            return true;
        }
        return false;
    }

    private void flushAdsWordBuffer() {
        // The current word is finished first so it counts. Ads are requested only when words
        // exist, and the buffer is always cleared.
        AdsWordBuffer.getInstance().finishCurrentWord();
        collectAdsWords();
        if (AdsWordBuffer.getInstance().hasWords()) {
            AdsController.getInstance().requestAds();
        }
        AdsWordBuffer.getInstance().clear();
    }

    /**
     * True for any code other than these seven negative codes.
     */
    private static boolean isNonModifierCode(int code) {
        return code != -4 && code != -2 && code != -1 && code != -17 && code != -16 && code != -15 && code != -14;
    }

    private String applyShiftMode(CharSequence text) {
        // Null or empty text gives "". Shift mode 3 upper-cases everything with the default
        // locale. Modes 1, 2, 5 and 6 capitalize the first letter, and any other mode returns the
        // text unchanged.
        if (!TextUtils.isEmpty(text)) {
            int shiftMode = keyboardSwitcher.getShiftMode();
            String s = text.toString();
            if (shiftMode != 1 && shiftMode != 2) {
                if (shiftMode == 3) {
                    return s.toUpperCase();
                }
                if (shiftMode != 5 && shiftMode != 6) {
                    return s;
                }
            }
            return StringUtils.capitalizeFirstLetter(s);
        }
        return "";
    }

    final void showSuggestions(SuggestedWords words, SuggestedWords previousWords, String autoCorrection) {
        // When both lists are null or empty, the strip falls back to neutral.
        if (words != null && words.size() > 0 || previousWords != null && previousWords.size() > 0) {
            // A non-empty current list that will auto-correct makes the entry at index 1 the
            // candidate. An empty current list clears it. Otherwise the passed value is kept.
            if (words != null && words.size() > 0) {
                if (words.willAutoCorrect) {
                    autoCorrection = words.getWord(1);
                }
            } else {
                autoCorrection = null;
            }
            wordComposer.autoCorrectionCandidate = autoCorrection;
            boolean willAutoCorrect;
            if (words != null && words.willAutoCorrect) {
                willAutoCorrect = true;
            } else {
                willAutoCorrect = false;
            }
            setSuggestionsOnStrip(words, previousWords, willAutoCorrect);
            onAutoCorrectionStateChanged(willAutoCorrect);
            setSuggestionStripShown(isSuggestionsStripVisible());
            // Restart composing on the word at the cursor
            if (pendingAction == 1 && recomposePending) {
                recomposePending = false;
                SpacingAndPunctuations spacing = settingsValues.spacingAndPunctuations;
                RichInputConnection connection = richInputConnection;
                TextRange range = connection.getWordRangeAtCursor(spacing);
                if (range != null) {
                    // The batch edit groups the region change and the text replacement so the
                    // editor sees them as one edit.
                    connection.beginBatchEdit();
                    int cursor = connection.getExpectedSelectionEnd();
                    // Only the characters before the cursor become the composing word. With the
                    // cursor after "hel" in "hello", "hel" is composed over the region cursor-3 to
                    // cursor.
                    wordComposer.setComposingWord(range.textAtCursor.subSequence(0, range.getNumberOfCharsInWordBeforeCursor()), keyboardSwitcher.getKeyboard());
                    // With an unknown selection end (-1), no composing region is set before the
                    // text is written.
                    if (cursor != -1) {
                        connection.setComposingRegion(cursor - range.getNumberOfCharsInWordBeforeCursor(), cursor);
                    }
                    connection.setComposingText(getTextWithUnderline(wordComposer.getTypedWord()), false);
                    connection.refreshCache();
                    connection.endBatchEdit();
                }
            }
            return;
        }
        setNeutralSuggestionStrip();
    }

    private void sendBackspace() {
        // With an input add-on, one character is deleted through the connection and the add-on is
        // notified. Otherwise a KEYCODE_DEL down and up pair goes to the editor.
        if (keyboardAddOn instanceof KeyboardInputAddOn) {
            richInputConnection.deleteOneCharBeforeCursor();
            onAddOnTextChanged(0, 0);
        } else {
            sendDownUpKeyEvents(67);
            updateStateAfterInput();
        }
    }

    private void onToolbarIconClicked() {
        if (ThemeEventHelper.getInstance().hasEvent()) {
            Context applicationContext = getApplicationContext();
            EventBase event = ThemeEventHelper.getInstance().getEvent();
            // The preference key is per event id, so each event resets the icon only once. Themes
            // without their own drawable fall back to the default resource.
            if (!PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .getBoolean("EVENT_CLICKED_ON_TOOLBAR_" + event.getId(), false)) {
                Context applicationContext1 = getApplicationContext();
                EventBase event1 = ThemeEventHelper.getInstance().getEvent();
                PreferenceManager.getDefaultSharedPreferences(applicationContext1).edit()
                        .putBoolean("EVENT_CLICKED_ON_TOOLBAR_" + event1.getId(), true).apply();
                KeyboardSwitcher switcher = keyboardSwitcher;
                KeyboardTheme theme = switcher.getKeyboardTheme();
                View view = switcher.getInputView();
                // Restore the regular toolbar icon once the event was seen
                if (theme instanceof ExternalKeyboardTheme) {
                    Drawable drawable = ((ExternalKeyboardTheme) theme).getDrawable("suggestionBarToolbarIcon");
                    if (drawable != null) {
                        ((ImageView) view.findViewById(2131362038)).setImageDrawable(drawable);
                    } else {
                        ((ImageView) view.findViewById(2131362038)).setImageResource(2131231296);
                    }
                } else {
                    ((ImageView) view.findViewById(2131362038)).setImageResource(2131231296);
                }
            }
        }
        setNeutralSuggestionStrip();
        showToolbarMenu();
    }

    private boolean isShowingPunctuationList() {
        SuggestionStripView stripView = suggestionStripView;
        // This is a reference comparison, true only when the strip holds the very punctuation list
        // object.
        return stripView != null && settingsValues.suggestPuncList == stripView.getSuggestions();
    }

    final void updateSuggestionStripHint(boolean show) {
        if (LabanKeyUtils.isSuggestionHintSupported()) {
            View stripView = suggestionStripView;
            if (stripView != null && stripView.getVisibility() == View.VISIBLE) {
                SettingsValues values = settingsValues;
                if (values != null && values.isSuggestionStripHintEnabled(inputMode)) {
                    // Showing a hint that is already shown is skipped. Hiding is always forwarded.
                    if (show && suggestionStripView.isHintShown()) {
                        return;
                    }
                    suggestionStripView.showHint(show);
                }
            }
        }
    }
}
