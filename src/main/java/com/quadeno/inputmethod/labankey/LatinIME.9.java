/*
 * Runs an on-screen keyboard service that turns key presses into composed words, corrections and
 * suggestions for the focused editor. One active composer, wordComposer2, switches between a
 * Vietnamese composer and a generic one when the subtype changes. Key handlers add characters to
 * that composer, push composing text through richInputConnection and pass every composed key to
 * correctionThread. The correction and search paths read settings, previous words and the current
 * keyboard's proximity info, then hand off to suggest, which initSuggest creates. hideWindow ends
 * a session: it learns pending text, flushes dictionaries and logs, and resets the composer and
 * input state.
 */
package com.quadeno.inputmethod.labankey;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.PrintWriterPrinter;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView.SuggestionStripActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.bestwishes.KeyboardBestWishes;
import com.quadeno.inputmethod.labankey.addon.emojisearch.EmojiFilter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView.SearchEmojiContentProvider;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.inputmethod.labankey.utils.SpacingAndPunctuations;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.ralravel.zalo.keepaliveservice.KeepAliveServiceManager;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class LatinIME extends InputMethodService implements KeyboardActionListener, KeyboardActionCode,
        SuggestionStripActionListener, TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener, SubtypeManager.SubtypeChangedListener,
        SearchEmojiContentProvider, AddOnActionListener,
        AudioAndHapticFeedbackManager.Feedbackable, GestureDetectManager.SpecialActionByGestureCallback{
    /**
     * Static time of the last commit; hideWindow sets it back to -1.
     */
    public static long lastCommitTime;
    private static boolean hasInstance;
    private static LatinIME instance;

    /**
     * Small integer state set to 1, 2, 3 or 5 by the key handlers. A value of 4 makes
     * getCurrentInputFlags treat the cursor as following a separator, and 5 or 6 blocks smart
     * auto-space.
     */
    private int inputState;

    private boolean fullRefreshNeeded;
    /**
     * Counter compared against 10 to allow fallback corrections; hideWindow stores it under
     * "wrong_special_correction_count".
     */
    private int consecutiveAutoCorrections = 0;

    /* package */ SettingsValues settingsValues;
    private Suggest suggest;
    private int inputMode;
    /* package */ AudioAndHapticFeedbackManager feedbackManager;
    /* package */ SuggestionStripView suggestionStripView;
    private ApplicationInfo applicationInfo;
    private GestureLogic gestureLogic;
    private SharedPreferences preferences;
    /* package */ final RichInputConnection richInputConnection = new RichInputConnection(this);
    final KeyLogger keyLogger = KeyLogger.getInstance();
    private final KeyCorrectionLogger keyCorrectionLogger = new KeyCorrectionLogger(this);
    public final UIHandler uiHandler = new UIHandler(this);
    boolean adsSuppressed = false;

    /**
     * Guarded by its own monitor both when observers register and when they are notified.
     */
    private final ArrayList lifeCycleObservers = new ArrayList<>();
    KeyboardAddOn keyboardAddOn = null;
    private boolean hasDictionary;
    private CompletionInfo[] completionInfos;

    private long lastEventTime = -1L;
    private boolean hasTrailingSpace = false;
    private int secondaryState;
    private boolean stateFlag;

    private boolean inputStarted2 = false;
    private ArrayList pendingWords = new ArrayList<>();
    private ArrayList pendingSuggestions = new ArrayList<>();
    /**
     * Set true after a correction request; cleared when an overridden word is returned alone.
     */
    private boolean isSuggestionRequested = false;
    /**
     * When true, hideWindow also saves recent emoji to a file, and clears the flag only if that
     * save succeeds.
     */
    private boolean isDeleteInProgress = false;

    private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();
    /* package */ final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    /* package */ final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * Its committed flag lets handleCharacterInput spot a retyped word; hideWindow clears
     * committed and reverted.
     */
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;
    private final VietComposer vietComposer = new VietComposer();
    private final WordComposer wordComposer = new WordComposer();
    /**
     * The active composer, which starts as the generic one; onSubtypeChanged swaps it and moves
     * keyCorrectionLogger onto the new instance.
     */
    WordComposer wordComposer2 = wordComposer;
    private ShortcutDictionary shortcutDictionary;
    private UserHistoryDictionary userHistoryDictionary;
    private boolean isHistoryDirty = false;
    /**
     * Receives each composed key from handleKeyInput; hideWindow ends its session with
     * finishSession(false).
     */
    private final CorrectionThread correctionThread = new CorrectionThread(this);
    private UserHistoryLearner userHistoryLearner;

    KeyCorrection keyCorrection;
    /**
     * Returns false when auto-correction is off, the composer is not Vietnamese, suggest is null
     * or no keyboard is loaded. Otherwise it fills the session with up to three previous words and
     * the settings, then lets suggest decide whether the word is a correction candidate.
     */
    public final boolean fillCorrectionSession(CorrectionSession correctionSession) {
        if (!settingsValues.autoCorrectionAllowed) {
            return false;
        }

        if (wordComposer2 instanceof VietComposer && suggest != null) {
            Keyboard currentKeyboard = keyboardSwitcher.getKeyboard();
            if(null == currentKeyboard) return false;

            final List prevWords;
            final boolean isComposing = wordComposer2.isComposing();
            // Previous words come from the history learner while learning is on; otherwise they
            // are read from the text before the cursor.
            if (shouldLearnUserHistory()) {
                prevWords = userHistoryLearner.getPreviousWords(3, isComposing);
            } else {
                prevWords = richInputConnection.getWordsBeforeCursor(3, isComposing);
            }
            int size = prevWords.size();
            LinkedList<CharSequence> prevWordsInfo = new LinkedList<>();
            // Copies at most the first three words in their returned order, so a list of two gives
            // two entries.
            if (size >= 1) prevWordsInfo.add((CharSequence) prevWords.get(0));
            if (size >= 2) prevWordsInfo.add((CharSequence) prevWords.get(1));
            if (size >= 3) prevWordsInfo.add((CharSequence) prevWords.get(2));
            SettingsValues settings = settingsValues;
            // Each setting falls back to 0 when settingsValues is null; boolean settings are
            // stored as 1 or 0.
            correctionSession.autoCorrectionThreshold = (settings != null) ? settings.autoCorrectionThreshold : 0;
            correctionSession.vietnameseMethod = (settings != null) ? settings.vietnameseInputMethodId : 0;
            correctionSession.enhancedTelex = (settings != null && settings.enhancedTelex) ? 1 : 0;
            correctionSession.viModernStyle = (settings != null && settings.viModernStyle) ? 1 : 0;
            correctionSession.viSpellCheck = (settings != null && settings.viSpellCheck) ? 1 : 0;
            correctionSession.viQuickPrefix = (settings != null && settings.viQuickPrefix) ? 1 : 0;
            correctionSession.viQuickSuffix = (settings != null && settings.viQuickSuffix) ? 1 : 0;

            ProximityInfo proximityInfo = currentKeyboard.getProximityInfo();
            if (null != proximityInfo) {
                try {
                    correctionSession.proximityInfo = proximityInfo;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            return suggest.isCorrectionCandidate(wordComposer2, prevWordsInfo, settingsValues, correctionSession);
        } else {
            return false;
        }
    }

    public final void refreshKeyboardIfNeeded() {
        KeyboardSwitcher switcher = keyboardSwitcher;
        if (null != switcher) {
            MainKeyboardView mainKeyboardView = switcher.getMainKeyboardView();
            if (null != mainKeyboardView) {
                if (!mainKeyboardView.isInMoreKeysMode()) switcher.updateShiftState();
            }
        }
    }

    @Override
    public final boolean canHandle(int what) {
        return onStripEvent(what, null);
    }

    public final void registerLifeCycleObserver(KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl observerImpl) {
        synchronized (lifeCycleObservers) {
            lifeCycleObservers.add(observerImpl);
        }
    }

    @Override
    public final GestureLogic getGestureLogic() {
        return gestureLogic;
    }

    /**
     * Only mode 5 is refined by the caps flags. Flags with the 0x1000 bit set give 7, other
     * non-zero flags give 5, and zero flags give 0. Every other keyboard mode is returned
     * unchanged.
     */
    public final int getCurrentKeyboardMode() {
        int keyboardMode = keyboardSwitcher.getKeyboardMode();
        if (keyboardMode != 5) {
            return keyboardMode;
        }
        int inputFlags = getCurrentInputFlags();
        if ((inputFlags & 0x1000) != 0) {
            return 7;
        }
        if (inputFlags != 0) {
            return 5;
        }
        return 0;
    }

    @Override
    public final void onFeedback(int id) {
        feedbackManager.performFeedback(id, keyboardSwitcher.getMainKeyboardView());
    }

    /**
     * Returns null when auto-correction is off or no keyboard is loaded. It returns an empty list
     * when the composer is not Vietnamese or suggest is null.
     */
    public final ArrayList getCorrectionSuggestions(CorrectionSession session) {
        if (!settingsValues.autoCorrectionAllowed) {
            return null;
        }

        ArrayList correctionSuggestions = new ArrayList<>();
        BooleanRef isPredictionNeeded = new BooleanRef();
        isPredictionNeeded.value = false;
        if (wordComposer2 instanceof VietComposer && this.suggest != null) {
            Keyboard currentKeyboard = keyboardSwitcher.getKeyboard();
            if(null == currentKeyboard) return null;

            SettingsValues settings = this.settingsValues;
            // Spell-check shortcut: if the lower-cased typed word is not in the main dictionary
            // but the overridden word is in the main or secondary dictionary, that word is the
            // only suggestion.
            if (settings != null && settings.viSpellCheck) {
                CharSequence overridenWord = this.wordComposer2.overriddenWord;
                // if the typed word is not in the main dictionary but the overridden word is in a dictionary, suggest the overridden word
                if (overridenWord != null && overridenWord.length() > 0
                        && !this.suggest.getMainDictionary().isValidWord(this.wordComposer2.getTypedWord().toLowerCase())) {
                    String typedWord = overridenWord.toString().toLowerCase();
                    if (typedWord.length() > 0) {
                        boolean addTypedWord = this.suggest.getMainDictionary().isValidWord(typedWord)
                                || this.suggest.getSecondaryDictionary().isValidWord(typedWord);

                        if (addTypedWord) {
                            correctionSuggestions.add(new SuggestedWords.SuggestedWordInfo(overridenWord.toString()));
                            isSuggestionRequested = false;
                            return correctionSuggestions;
                        }
                    }
                }
            }

            // computeSuggestionScore fills codes, which holds 48 entries, and returns how many of
            // them it used.
            int[] codes = new int[48];
            int keyLen = this.wordComposer2.computeSuggestionScore(codes, false);
            // true only when the word is not empty and every code is upper case
            boolean allUpperCase = false;
            if (keyLen > 0) {
                allUpperCase = true;
                for (int i = 0; i < keyLen; i++) {
                    if (!Character.isUpperCase(codes[i])) {
                        allUpperCase = false;
                        break;
                    }
                }
            }

            // An all-upper-case word is corrected only during an active backspace session with
            // more than two entries; otherwise the list stays empty.
            if (allUpperCase) {
                if (session != null) {
                    BackspaceSession backspaceSession = session.backspaceSession;
                    if (backspaceSession != null && backspaceSession.entries.size() > 2 && session.backspaceSession.active) {
                        // Fallback is allowed once the counter has reached 10; for example, 9
                        // gives false and 10 gives true.
                        session.allowFallback = consecutiveAutoCorrections >= 10;
                        correctionSuggestions = this.suggest.getCorrectionSuggestions(wordComposer2, isPredictionNeeded, session);
                    }
                }
            } else {
                session.allowFallback = consecutiveAutoCorrections >= 10;
                correctionSuggestions = this.suggest.getCorrectionSuggestions(wordComposer2, isPredictionNeeded, session);
            }

            isSuggestionRequested = true;
            // When Suggest returns nothing and no prediction is needed, the overridden word, if
            // present, becomes the only suggestion and the request flag is cleared.
            if (!isPredictionNeeded.value && correctionSuggestions.size() == 0) {
                CharSequence overridenWord = this.wordComposer2.overriddenWord;
                if (overridenWord != null) {
                    correctionSuggestions.clear();
                    correctionSuggestions.add(new SuggestedWords.SuggestedWordInfo(overridenWord.toString()));
                    isSuggestionRequested = false;
                }
            }
        }
        return correctionSuggestions;
    }

    @Override
    protected final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Appends keyboard and settings state after the base service's dump; the mode prints as -1
        // when no keyboard is loaded.
        super.dump(fd, writer, args);
        PrintWriterPrinter printer = new PrintWriterPrinter(writer);
        printer.println("LatinIME state :");
        Keyboard keyboard = keyboardSwitcher.getKeyboard();
        int keyboardMode = keyboard != null ? keyboard.params.mode : -1;
        printer.println("  Keyboard mode = " + keyboardMode);
        printer.println("  mIsSuggestionsSuggestionsRequested = "
                + settingsValues.isAutoCorrectionEnabled(inputMode));
        printer.println("  mCorrectionEnabled=" + settingsValues.autoCorrectionAllowed);
        printer.println("  isComposingWord=" + wordComposer2.isComposing());
        printer.println("  mSoundOn=" + settingsValues.soundOn);
        printer.println("  mVibrateOn=" + settingsValues.vibrateOn);
        printer.println("  mKeyPreviewPopupOn=" + settingsValues.popupOn);
        printer.println("  inputAttributes=" + settingsValues.describeInput());
    }

    @Override
    public final void commitStickerContent(Uri contentUri, String contentMimeType, Bundle opts) {
        // Wraps the URI and MIME type as content for InputConnectionCompat.commitContent.
        InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(contentUri, new ClipDescription("Sticker", new String[]{contentMimeType}), null);

        EditorInfo editorInfo = this.getCurrentInputEditorInfo();
        // Takes the base service's connection, not the add-on connection returned by the override
        // of getCurrentInputConnection.
        InputConnection inputConnection = super.getCurrentInputConnection();

        try {
            // A failed permission grant is only printed, and the commit is still attempted.
            this.grantUriPermission(editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean supported = InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfoCompat, 0, opts);
        // commitContent returns false when the editor does not accept the content, and a toast
        // then tells the user.
        if (!supported) {
            Toast.makeText(this, 2131886346, Toast.LENGTH_SHORT).show();
        }
    }

    public final Suggest getSuggest() {
        return suggest;
    }

    /**
     * Rebuilds Suggest only when the language changes and carries the old emoji mapper over. For
     * example, going from vi to en closes and recreates it, while vi to vi keeps it. The shortcut
     * dictionary is created once, but the user history dictionary and learner are fetched again on
     * every call.
     */
    public final void initSuggest() {
        final Locale locale = subtypeSwitcher.getCurrentLocale();
        Suggest suggest = this.suggest;

        EmojiMapper emojiMapper = null;
        if (suggest != null && !TextUtils.equals(suggest.getLocaleLanguage(), locale.getLanguage())) {
            emojiMapper = this.suggest.getEmojiMapper();
            this.suggest.close();
            this.suggest = null;
        }

        if (this.suggest == null) {
            this.suggest = new Suggest(this, locale, this, emojiMapper);
        }
        this.suggest.setInitializationListener(this);

        if (this.shortcutDictionary == null) {
            this.shortcutDictionary = new ShortcutDictionary(this, LocaleUtils.vietnameseLocale);
        }
        this.suggest.setShortcutDictionary(this.shortcutDictionary);

        this.userHistoryDictionary = null;
        this.userHistoryDictionary = UserHistoryHelper.getDictionary(this, LocaleUtils.vietnameseLocale);

        // suggest is non-null here after the block above, so the learner is rebuilt and wired to
        // the connection on each call.
        if (this.suggest != null) {
            this.userHistoryLearner = new UserHistoryLearner(this.userHistoryDictionary);
            this.userHistoryLearner.setInputConnection(richInputConnection);
            this.suggest.setUserHistoryDictionary(userHistoryDictionary);
        }
    }

    @Override
    public final void onTargetApplicationKnown(ApplicationInfo info) {
        // Stores the info before notifying each registered observer under the list's lock.
        applicationInfo = info;
        synchronized (lifeCycleObservers) {
            for (KeyboardLifeCycleObserver lifeCycleObserver : (ArrayList<KeyboardLifeCycleObserver>) lifeCycleObservers) {
                lifeCycleObserver.onTargetApplicationKnown(info);
            }
        }
    }

    /**
     * Returns an empty string for single-line input or on any exception. Otherwise it returns the
     * selection trimmed to its last 1000 characters, or up to 1000 characters before the cursor. A
     * 1500-character selection yields characters 500 to 1500.
     */
    public final String getRecentText() {
        RichInputConnection conn = richInputConnection;
        try {
            SettingsValues currentSettings = settingsValues;
            if (currentSettings.isSingleLineInput()) {
                return "";
            }

            CharSequence selectedText = conn.getSelectedText();
            if (!TextUtils.isEmpty(selectedText)) {
                int BUFFER_SIZE = 1000;
                if (selectedText.length() > BUFFER_SIZE) {
                    selectedText = selectedText.subSequence(selectedText.length() - BUFFER_SIZE, selectedText.length());
                }
                return selectedText.toString();
            }

            CharSequence s = conn.getTextBeforeCursor(1000, false);
            if (!TextUtils.isEmpty(s)) {
                return s.toString();
            }
        } catch (Exception e) {
            // do nothing
        }
        return "";
    }

    /**
     * Calls the static release with the application context only when a keyCorrection instance is
     * set.
     */
    public final void releaseKeyCorrection() {
        if (null != keyCorrection) {
            KeyCorrection.release(getApplicationContext());
        }
    }

    @Override
    public final SuggestedWords search(String query) {
        SuggestedWords emptySuggestion;
        Keyboard keyboard = keyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            emptySuggestion = SuggestedWords.EMPTY;
        } else {
            Suggest suggest = this.suggest;
            ProximityInfo proximityInfo = keyboard.getProximityInfo();
            SuggestedWords filteredSuggestions = suggest.getPredictions(query, proximityInfo, settingsValues);

            ArrayList suggestions = new ArrayList<>(filteredSuggestions.infos);
            SuggestedWords.SuggestedWordInfo.removeDuplicates(suggestions);

            // Rebuilt so that the deduplicated list, and not the original one, is the list the
            // emoji filter works on.
            filteredSuggestions = new SuggestedWords(suggestions, null, filteredSuggestions.typedWordValid, filteredSuggestions.willAutoCorrect, filteredSuggestions.isPunctuationSuggestions, filteredSuggestions.isObsoleteSuggestions);
            EmojiFilter.getInstance(this).filter(filteredSuggestions);
            emptySuggestion = filteredSuggestions;
        }
        return emptySuggestion;
    }

    public final CurrentEditorInfo getCurrentEditorInfo() {
        return this.currentEditorInfo;
    }

    /**
     * Handles a letter key: starts or continues the composing word, otherwise handles it as a separator.
     * @param primaryCode the letter
     */
    public final void handleKeyInput(int primaryCode, int x, int y) {
        boolean isComposing = wordComposer2.isComposing();
        boolean isNewWord = false;
        // A new word starts only when nothing is composing and the key is a letter or '#', a
        // letter or digit under Telex, or a blocked char. Auto-correction must also be on, or the
        // input must be an email or URL with the Vietnamese composer.
        if (!isComposing && ((Character.isLetter(primaryCode) || primaryCode == '#')
                || settingsValues.isVietnameseTelex() && (Character.isLetterOrDigit(primaryCode) || primaryCode == '#')
                || settingsValues.isBlockedChar(primaryCode))) {
            if (settingsValues.isAutoCorrectionEnabled(inputMode)
                    || settingsValues.isEmailOrUrlInput() && wordComposer2 instanceof VietComposer) {
                // An apostrophe does not begin a word, but the composition is still reset.
                isComposing = '\'' != primaryCode;
                resetComposition(false);
                isNewWord = isComposing;
            }
        }
        if (!isComposing) {
            // When x is -2, it is passed on as the flag that handleCharacterInput names
            // revertedSpace.
            boolean handledSpecialKey = handleSpecialKey(primaryCode, 0, -2 == x);
            onKeyProcessed(primaryCode);
            if (handledSpecialKey) {
                scheduleSuggestionUpdate();
                inputState = 3;
            }
            return;
        }

        // Coordinates go through the key detector only when both are non-negative; a negative
        // value means there is no touch position.
        if (!(x < 0 || y < 0)) {
            KeyDetector kd = keyboardSwitcher.getMainKeyboardView().getKeyDetector();
            x = kd.getTouchX(x);
            y = kd.getTouchY(y);
        }
        // commitWordAt is tried only for the first key of a new word. If it is not tried or
        // returns false, the key is added to the composer and the composing text is refreshed.
        if (!isNewWord || !commitWordAt(primaryCode, x, y)) {
            wordComposer2.add(primaryCode, x, y, false);
            WordComposer composer = wordComposer2;
            // The keyboard mode is recorded only for the first code of a word.
            if (composer.codeCount == 1) {
                composer.keyboardMode = getCurrentKeyboardMode();
            }
            CharSequence composingText = getSuggestionSpannedText(wordComposer2.getTypedWord());
            boolean gestureHandled = gestureLogic.isHandled();
            richInputConnection.updateComposingText(composingText, gestureHandled);
        }
        // The correction thread is told about every composed key, even when commitWordAt handled
        // it.
        correctionThread.onKeyInput(x, y, primaryCode);
    }

    @Override
    public final InputConnection getCurrentInputConnection() {
        KeyboardAddOn keyboardAddOn = this.keyboardAddOn;
        if (keyboardAddOn instanceof KeyboardInputAddOn) {
            return ((KeyboardInputAddOn) keyboardAddOn).getInputConnection();
        }
        return super.getCurrentInputConnection();
    }

    @Override
    public final int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public final void onSubtypeChanged(InputMethodSubtype subtype) {
        if (wordComposer2.isComposing()) {
            wordComposer2.onUpdate();
            commitTypedWord("");
        }
        subtypeSwitcher.setCurrentSubtype(subtype);
        keyboardSwitcher.setSubtype(subtype);
        restartInput(true);
        wordComposer2.removeListener(keyCorrectionLogger);
        wordComposer2 = subtype.getLocale().equals("vi") ? vietComposer : wordComposer;
        wordComposer2.addListener(keyCorrectionLogger);
        KeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            // Gestures are enabled when any of the three settings allows them; text gestures and
            // the preview need a Vietnamese language.
            PointerTracker.setGestureEnabled(settingsValues.gestureInputEnabled || settingsValues.gestureSpecialEnable || (subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && settingsValues.gestureTextEnable));
            PointerTracker.setTextGestureEnabled(subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && settingsValues.gestureTextEnable);

            mainKeyboardView.setGesturePreviewMode(subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && settingsValues.gestureTextEnable, settingsValues.floatingPreviewText);
        }

        hasDictionary = DictionaryFactory.isDictionaryAvailable(this, subtypeSwitcher.getCurrentLocale());
        updateSuggestionStripVisibility(isLearningEnabled(), false);
        refreshSuggestionStrip();
        if (keyboardSwitcher.getKeyboardHeader() != null) {
            // Uses the first two characters of the locale, so "en_US" shows "EN".
            keyboardSwitcher.getKeyboardHeader().setLanguageLabel(subtype.getLocale().substring(0, 2).toUpperCase());
        }

        // English subtypes may schedule a dictionary download.
        if (subtype.getLocale().startsWith("en")) {
            DictionaryDownloadManager.scheduleDownloadIfNeeded(this, preferences);
        }
    }

    /**
     * Returns 0 when auto-cap is off, the best-wishes add-on is active or there is no editor info.
     * Otherwise the connection computes the caps mode from the input type.
     */
    public final int getCurrentInputFlags() {
        if (!settingsValues.autoCap) {
            return 0;
        }

        if (keyboardAddOn instanceof KeyboardBestWishes) {
            return 0;
        }

        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        if (currentInputEditorInfo == null) {
            return 0;
        }

        int inputType = currentInputEditorInfo.inputType;
        SpacingAndPunctuations spacingAndPunctuations = settingsValues.spacingAndPunctuations;
        boolean afterSeparator = 4 == inputState;
        return richInputConnection.getCapsMode(inputType, spacingAndPunctuations, afterSeparator);
    }


    /**
     * Handles a separator or symbol. Any composing word is finished first: a retyped copy of the
     * last committed word is committed as typed, otherwise the word is auto-corrected. Suppressed
     * input is committed as it stands.
     */
    public final void handleCharacterInput(int characterCode, int x) {
        if (wordComposer2.isComposing()) {
            wordComposer2.onUpdate();
            boolean isInputSuppressed = isInputSuppressed();

            if (!isInputSuppressed) {
                if (lastComposedWord.committed && wordComposer2.typedWord.toString().equalsIgnoreCase(lastComposedWord.composedText)) {
                    commitTypedWord(StringUtils.newSingleCodePointString(characterCode));
                } else {
                    autoCorrect(StringUtils.newSingleCodePointString(characterCode));
                }
            } else {
                commitCurrentWord(StringUtils.newSingleCodePointString(characterCode));
            }
        }
        boolean revertedSpace = -2 == x;
        boolean currentAlphabetKeyboardShifted = handleSpecialKey(characterCode, 0, revertedSpace);
        onKeyProcessed(characterCode);

        KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        // After a space, state 1 follows when replaceSpacesWithPeriod succeeds, or state 3 when
        // the strip is not ready.
        if (32 == characterCode) {
            if (replaceSpacesWithPeriod()) {
                inputState = 1;
            } else if (!isSuggestionStripReady()) {
                inputState = 3;
            }
            uiHandler.scheduleUpdate();
        } else {
            // A shifted alphabet keyboard schedules a suggestion update; otherwise smart
            // auto-space may add a space after a word character.
            if (currentAlphabetKeyboardShifted) {
                scheduleSuggestionUpdate();
                inputState = 2;
            } else if (settingsValues.smartAutoSpace
                    && inputState != 5
                    && inputState != 6
                    && (settingsValues.isWordCharAllowed(characterCode))
                    && !keyboardSwitcher.isSpecialLayoutShown()
                    && keyboardSwitcher.getKeyboard().params.getKeyboardId() != 3
                    && !isInputSuppressed()) {
                // Symbols get a space only after a prefix that does not match the number-suffix
                // pattern. '.' (46) and ',' (44) also skip the space after a numeric prefix, so
                // "3" then "." gets no space.
                if (settingsValues.isSymbolKey(characterCode)) {

                    CharSequence wordPrefix = getCurrentWordPrefix();
                    if (wordPrefix != null && !wordPrefix.toString().matches(settingsValues.getNumberSuffixPattern())) {
                        hasTrailingSpace = true;
                        if (characterCode != 46 && characterCode != 44) {
                            onKeyProcessed(32);
                            inputState = 5;
                        } else if (!StringUtils.isNumeric(wordPrefix)) {
                            onKeyProcessed(32);
                            inputState = 5;
                        }
                    }
                } else {
                    // Other allowed word characters always get the automatic space.
                    onKeyProcessed(32);
                    inputState = 5;
                }
            }

            // Delayed updates are flushed for every character except '.' and newline (10).
            if (characterCode != 46 && characterCode != 10) {
                flushDelayedUpdates();
            }
        }

        keyboardSwitcher.updateShiftState();
    }

    @Override
    public final void hideWindow() {
        adsSuppressed = true;
        if (shouldLearnUserHistory() && userHistoryDictionary != null) {
            // Pending gesture text is fed to the learner, and gesture detection is turned off.
            if (gestureLogic.canCommitGesture()) {
                gestureLogic.discardLog();
                String newLog = gestureLogic.getPendingText();
                userHistoryLearner.onTextInput(newLog);
                gestureLogic.setDetectorEnabled(false);
            }
            // While a word is composing, the editor's extracted text is learned as pasted text.
            if (wordComposer2 != null && wordComposer2.isComposing() && richInputConnection != null) {
                ExtractedText extractedText = richInputConnection.getExtractedText();
                if (extractedText != null){
                    String text = "" + extractedText.text;
                    if (text.length() > 0) {
                        userHistoryLearner.learnFromPastedText(text);
                    }
                }
            }

            userHistoryLearner.resetLearner();
            isHistoryDirty = false;
            // The history dictionary is written only when it reports pending changes.
            if (userHistoryDictionary.needsFlush()) {
                Crashlytics.log("flushHistoryOnHide", Long.toString(System.currentTimeMillis()));
                userHistoryDictionary.flush();
            }
        }
        if (this.suggest != null) {
            this.suggest.cancelPendingTasks();
            this.suggest.resetCaches();
        }

        if (preferences != null) {
            preferences.edit().putInt("wrong_special_correction_count", consecutiveAutoCorrections).apply();
        }

        // The composer and last-word flags are reset so that the next session starts without a
        // composing word.
        if (wordComposer2 != null) {
            wordComposer2.reset();
        }
        lastComposedWord.committed = false;
        lastComposedWord.reverted = false;
        Gamification.getInstance().onWindowHidden(this);

        KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        if (keyboardSwitcher.getKeyboardHeader() != null) {
            keyboardSwitcher.getKeyboardHeader().onWindowHidden();
        }

        SuggestionStripView suggestionStripView = this.suggestionStripView;
        if (suggestionStripView != null && suggestionStripView.getVisibility() == View.VISIBLE) {
            this.suggestionStripView.resetStrip();
        }

        resetInputState();
        boolean loggingAllowed = !isLoggingSuppressed();
        keyLogger.flushLogs(this, loggingAllowed);
        AdsController.getInstance().clearPendingAd();
        AdLogUtils.flush();

        RecentEmojiSupporter.getInstance().savePreferences(preferences);
        // A failed save leaves the flag set, so the save is attempted again on the next hide.
        if (isDeleteInProgress) {
            try {
                RecentEmojiSupporter.getInstance().saveToFile(this);
                isDeleteInProgress = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        lastCommitTime = -1L;
        fullRefreshNeeded = false;
        correctionThread.finishSession(false);
        KeepAliveServiceManager.getInstance().wakeUpServiceAsync(getApplicationContext(), "Laban Key");
        dismissPopup();
        super.hideWindow();
    }

    @Override
    public final void onStripHidden() {
        suggestionStripView.dismissPopups();
        if (!settingsValues.isToolboxSuggestionsOn()) {
            refreshSuggestionStrip();
            keyboardSwitcher.getMainKeyboardView().invalidateAllKeys();
        } else {
            suggestionStripView.post(new LatinImeTask(this, 1));
        }
    }

    /**
     * Returns null when the strip view does not exist.
     */
    public final SuggestedWords getStripSuggestions() {
        SuggestionStripView suggestionStripView = this.suggestionStripView;
        if (suggestionStripView != null) {
            return suggestionStripView.getDisplayedSuggestions();
        } else {
            return null;
        }
    }

    /**
     * Resets the composer first, then groups the empty commit and finishComposing in one batch
     * edit so the editor sees a single update.
     */
    public final void clearComposing() {
        wordComposer2.reset();
        RichInputConnection conn = richInputConnection;
        conn.beginBatchEdit();
        commitTypedWord("");
        conn.finishComposing();
        conn.endBatchEdit();
    }

    @Override
    public final void onAdRemoved() {
        if (!settingsValues.isToolboxSuggestionsOn()) {
            suggestionStripView.dismissPopups();
            if (!suggestionStripView.isAdOrPopupShowing()) {
                suggestionStripView.showStrip();
                if (!settingsValues.isToolboxSuggestionsOn()) {
                    refreshSuggestionStrip();
                    keyboardSwitcher.getMainKeyboardView().invalidateAllKeys();
                }
            }
        }
    }

    public final SettingsValues getSettingsValues() {
        return settingsValues;
    }
}
