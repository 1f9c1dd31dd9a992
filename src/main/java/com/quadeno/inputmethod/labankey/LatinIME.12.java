/*
 * Commits words chosen from the suggestion strip (onWordTapped) and the top result of a gesture
 * (commitBatchInputResult), and holds the small accessors and settings hooks the keyboard's
 * listeners call. Both commit paths edit text through the shared RichInputConnection inside one
 * batch edit. They coordinate through inputState: a gesture leaves it at 4, so the next pick or
 * gesture first calls autoInsertSpace, and a pick resets it to 0. A tapped word is either
 * committed as new text or replaces matching text before the cursor, chosen from the suggestion's
 * auto-space and separator flags and the static hasInstance flag. updateFullscreenMode wraps the
 * framework call so that view and orientation state are logged before a failure is rethrown.
 */
package com.quadeno.inputmethod.labankey;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.compat.SuggestionSpanUtils;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager.SpecialActionByGestureCallback;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView.SuggestionStripActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView.SearchEmojiContentProvider;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager.Feedbackable;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.KeyLogger;
import java.util.ArrayList;

/**
 * The input method service itself, which implements the keyboard, suggestion strip, subtype,
 * add-on, feedback and gesture callback interfaces so that each of those components calls back
 * into this one object.
 */
public final class LatinIME extends InputMethodService implements KeyboardActionListener,
        KeyboardActionCode, SuggestionStripActionListener, TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener, SubtypeManager.SubtypeChangedListener, SearchEmojiContentProvider,
        AddOnActionListener, Feedbackable, SpecialActionByGestureCallback {

    /* package */
    SettingsValues settingsValues;
    private Suggest suggest;
    private int oldLayout = 0;
    private static long lastAdLogTime = 0;
    /**
     * Static, so it is shared by every instance in the process; once the replace path sets it, the
     * insert path in onWordTapped is taken from then on.
     */
    private static boolean hasInstance = false;

    private boolean inputStarted2 = false;
    /**
     * Replaced on each tap with the correction thread's suggestions, read before that thread's
     * session is finished.
     */
    private ArrayList pendingWords = new ArrayList<>();
    private boolean isDeleteInProgress = false;
    private boolean isAutoSpaceEnabled = false;
    private boolean hasPendingSuggestion = false;
    private SuggestedWords currentSuggestedWords = SuggestedWords.EMPTY;
    private boolean inputStarted = false;
    private boolean shouldSkipUpdate;
    private boolean keyboardShown;
    private boolean autoCorrectionEnabled;
    /**
     * Set to 4 by commitBatchInputResult after a gesture word is composed and reset to 0 after a
     * strip pick; only the value 4 is tested here.
     */
    private int inputState;
    private ApplicationInfo applicationInfo;
    private String targetApplicationName;
    private Resources resources;
    private GestureLogic gestureLogic;
    private GestureDetectManager gestureDetectManager;
    KeyCorrection keyCorrection;
    private KeyCorrection.KeyHolder keyHolder = null;
    private LastComposedWord lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    WordComposer wordComposer2 = wordComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);

    public void setSkipUpdate(boolean skipUpdate) {
        shouldSkipUpdate = skipUpdate;
    }

    @Override
    public void onWordTapped(SuggestedWords.SuggestedWordInfo wordInfo) {
        KeyLogger.getInstance().recordEmojiMessage();
        if (dismissTipOverlay()) {
            return;
        }
        // The suggestions are read first because finishSession(false) ends the session they belong
        // to.
        pendingWords = correctionThread.getSuggestions();
        correctionThread.finishSession(false);
        if (gestureLogic.canCommitGesture()) {
            KeyLogger.getInstance().recordSwipePickEmoji();
            gestureLogic.discardLog();
        }
        gestureLogic.setDetectorEnabled(false);
        // Wall-clock time of this commit, kept in a public static field so it is readable without
        // an instance.
        lastCommitTime = System.currentTimeMillis();

        final RichInputConnection ic = this.richInputConnection;
        final int length = wordInfo.word.length();
        String originalText = wordInfo.word;
        CharSequence beforeText;

        // A one-character suggestion is fed through onKeyEvent as if it were a key press, with -2
        // for both coordinates, and skips all of the commit logic below.
        if (length == 1 && this.isSuggestionStripReady()) {
            onKeyEvent(originalText.charAt(0), -2, -2);
            return;
        }

        ic.beginBatchEdit();
        // Follows a gesture word: a space is inserted first unless the picked text starts with a
        // word connector or a symbol, or the composer is itself gesture typing.
        if (4 == inputState && originalText.length() > 0) {
            if (!wordComposer2.isGestureTyping()) {
                final int codePoint = Character.codePointAt(originalText, 0);
                if (!settingsValues.isWordConnector(codePoint)
                        && !settingsValues.isSymbolChar(codePoint)) {
                    autoInsertSpace();
                }
            }
        }
        String typedWord = wordInfo.replacementText;
        boolean isAdding = wordInfo.isAutoSpace;
        boolean isSeparator = wordInfo.isSeparator;
        // For auto-space suggestions, isAdding stays true only when the suggestion equals the
        // previous word with non-letter characters turned into spaces; an empty previous word
        // becomes null, and equalsIgnoreCase(null) then yields false. A completed suggestion, or
        // one equal to the previous word, keeps isAdding true.
        if (isAdding) {
            String suggestedWord = wordInfo.typedWord;
            String beforeTypedWord = wordInfo.prevWord;
            if (!wordInfo.isCompleted && !suggestedWord.equalsIgnoreCase(beforeTypedWord)) {
                if (TextUtils.isEmpty(beforeTypedWord)) {
                    beforeTypedWord = null;
                }
                // every character that is not a Latin/Vietnamese letter or a digit becomes a space
                isAdding = suggestedWord.equalsIgnoreCase(beforeTypedWord != null ? beforeTypedWord.replaceAll("[^A\u00c4\u00c1\u00c0\u1ea0\u1ea2\u00c3\u0102\u1eae\u1eb0\u1eb2\u1eb6\u1eb4\u00c2\u1ea4\u1ea6\u1ea8\u1eac\u1eaa\u00c4\u00c6BC\u00c7D\u0110E\u00c8\u00c9\u1ebc\u1eba\u1eb8\u00ca\u1ec0\u1ebe\u1ec2\u1ec4\u1ec6\u00cbFGHI\u00cd\u00cc\u1eca\u1ec8\u0128\u00ce\u00cfJKLMNO\u00d2\u1ece\u00d3\u1ecc\u00d5\u00d4\u1ed2\u1ed8\u1ed0\u1ed4\u1ed6\u01a0\u1edc\u1eda\u1ede\u1ee2\u1ee0\u0152PQRSTU\u00d9\u00da\u1ee6\u1ee4\u0168\u01af\u1eec\u1eea\u1ee8\u1ef0\u1eee\u00db\u00dcVWXY\u00dd\u1ef2\u1ef8\u1ef4\u1ef6\u0178Za\u00e1\u00e0\u1ea1\u1ea3\u00e3\u0103\u1eaf\u1eb1\u1eb3\u1eb7\u1eb5\u00e2\u1ea5\u1ea7\u1ea9\u1ead\u1eab\u00e4\u00e6bc\u00e7d\u0111e\u00e8\u00e9\u1ebd\u1ebb\u1eb9\u00ea\u1ec1\u1ebf\u1ec3\u1ec5\u1ec7\u00ebfghi\u00ed\u00ec\u1ecb\u1ec9\u0129\u00ee\u00efjklmno\u00f2\u1ecf\u00f3\u1ecd\u00f5\u00f4\u1ed3\u1ed9\u1ed1\u1ed5\u1ed7\u01a1\u1edd\u1edb\u1edf\u1ee3\u1ee1\u0153pqrstu\u00f9\u00fa\u1ee7\u1ee5\u0169\u01b0\u1eed\u1eeb\u1ee9\u1ef1\u1eef\u00fb\u00fcvwxy\u00fd\u1ef3\u1ef9\u1ef5\u1ef7\u00ffz0123456789]", " ") : beforeTypedWord);
            } else {
                isAdding = true;
            }
        }
        KeyLogger keyLogger = this.keyLogger;
        // Parsed as (!isSeparator && isAdding) || hasInstance. In the insert branch an in-progress
        // composing word is committed with a trailing space before the new text.
        if (!isSeparator && isAdding || hasInstance) {
            keyLogger.recordEmojiInsert();
            if (wordComposer2.isComposing()) {
                commitTyped(wordComposer2.typedWord + " ", 1, "");
            }
            commitTyped(typedWord, 1, "");
        } else {
            keyLogger.recordEmojiReplace();
            if (wordComposer2.isComposing()) {
                commitTyped(wordComposer2.typedWord, 1, "");
            }
            // Looks at up to 60 characters before the cursor; if none are returned, nothing is
            // deleted or committed here and hasInstance is left unchanged.
            beforeText = ic.getRecentText(60, false);
            if (beforeText != null) {
                String beforeTextStr = beforeText.toString();
                int newLength = beforeTextStr.length();
                final String suggestedWordOriginal = wordInfo.typedWord;
                final String typedWordLowerCase = suggestedWordOriginal.toLowerCase();
                if (isSeparator) {
                    ic.finishComposing();
                    int pos = beforeTextStr.toLowerCase().lastIndexOf(typedWordLowerCase);
                    String textToCommit = typedWord;
                    boolean spaceAppended = false;
                    if (pos >= 0) {
                        newLength = newLength - pos;
                        ic.deleteTextBeforeCursor(newLength);
                        // The learner is told the same count that was deleted, so its view of the
                        // text follows the deletion.
                        if (LatinIME.this.shouldLearnUserHistory())
                            userHistoryLearner.onDeleteCharacters(newLength);
                        if (newLength > suggestedWordOriginal.length()) {
                            textToCommit = typedWord + beforeTextStr.substring(pos + suggestedWordOriginal.length());
                            if (Character.isLetterOrDigit(textToCommit.charAt(textToCommit.length() - 1))) {
                                textToCommit = textToCommit.concat(" ");
                                spaceAppended = true;
                            }
                        }
                    }

                    commitTyped(textToCommit, 1, "");
                    if (spaceAppended) {
                        scheduleTaskThread();
                    }
                } else if (!isAdding) {
                    ic.finishComposing();
                    // match the word backwards against the text before the cursor
                    boolean duplicate = false;
                    String typedWordLCB = beforeTextStr.toLowerCase();
                    int mc = -1; // matching char
                    int ti = typedWordLowerCase.length() - 1;
                    int ci = typedWordLCB.length() - 1;
                    while (true) {
                        if (ci < 0) {
                            // ran out of text before the whole word matched
                            duplicate = true;
                            break;
                        }
                        // Both the text side and the word are lowercased, so the comparison
                        // ignores case.
                        if (typedWordLCB.charAt(ci) == typedWordLowerCase
                                .charAt(ti)) {
                            ti--;
                        } else if (typedWordLCB.charAt(ci) != ' ' || mc != 32) {
                            // only a space following another space is skipped
                            duplicate = true;
                            break;
                        }

                        if (ti < 0) {
                            break;
                        }
                        // mc holds the character just examined to the right, which lets the check
                        // above recognise a run of spaces.
                        mc = typedWordLCB.charAt(ci);
                        ci--;
                    }

                    if (duplicate) {
                        // When the word is not found as a suffix, nothing is deleted and the
                        // replacement is simply committed at the cursor.
                        newLength = 0;
                    } else {
                        newLength = typedWordLCB.length() - ci;
                    }

                    ic.deleteTextBeforeCursor(newLength);
                    if (LatinIME.this.shouldLearnUserHistory())
                        userHistoryLearner.onDeleteCharacters(newLength);
                    commitTyped(typedWord, 1, "");
                }
                // Only reached on the replace path with non-null recent text; this switches later
                // taps to the insert branch.
                hasInstance = true;
            }
        }

        keyLogger.addSentenceGenerated(LabanKeyUtils.countWords(typedWord));

        // With more than one suggestion and the first not being the picked word,
        // isDeleteInProgress is set. The previous word and the picked word are then cached as a
        // pair in the recent-emoji store.
        if (this.currentSuggestedWords != null
                && this.currentSuggestedWords.suggestedWordInfoList != null
                && this.currentSuggestedWords.suggestedWordInfoList.size() > 1) {
            if (!((SuggestedWords.SuggestedWordInfo) this.currentSuggestedWords.suggestedWordInfoList.get(0)).word
                    .equals(originalText)) {
                isDeleteInProgress = true;
            }

            RecentEmojiSupporter.getEmojiSupporter().putCache(wordInfo.prevWord, originalText);

        }

        // Normalized only for logging and the recent list; the text already committed above is the
        // unnormalized replacement.
        typedWord = StringUtils.normalize(typedWord);

        inputState = 0;

        ic.endBatchEdit();
        // Clearing the last composed word drops any undo state from before this pick.
        lastComposedWord.clear();

        KeyLogger.getInstance().recordEmojiUsed(typedWord, wordInfo.prevWord);
        RecentEmojiSupporter.getEmojiSupporter().addRecent(typedWord, true);
        hasPendingSuggestion = true;
        scheduleTaskThread();
    }

    private UserHistoryLearner userHistoryLearner;

    private InputMethodManagerCompatWrapper inputMethodManager;

    private UserHistoryDictionary userHistoryDictionary;

    public UserHistoryDictionary getUserHistoryDictionary() {
        return LatinIME.this.userHistoryDictionary;

    }

    private SharedPreferences preferences;

    private final TaskThread taskThread = new TaskThread(this);
    private final CorrectionThread correctionThread = new CorrectionThread(this);

    public TaskThread getTaskThread() {
        return this.taskThread;
    }

    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    public static long lastCommitTime;
    final KeyLogger keyLogger = KeyLogger.getInstance();

    @Override
    public void updateFullscreenMode() {
        final KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        try {
            super.updateFullscreenMode();
        } catch (Throwable ex) {
            try {
                Crashlytics.log("INPUT VIEW: " + keyboardSwitcher.getInputView());
                Crashlytics.log("KEYBOARD VIEW: " + keyboardSwitcher.getMainKeyboardView());
                Crashlytics.log("CURRENT APP: " + targetApplicationName);
                Crashlytics.log("ORIENTATION: " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape"));
                Crashlytics.log("DISABLE FULL SCREEN MODE: " + (settingsValues.disableFullscreen ? "TRUE" : "FALSE"));
                Crashlytics.log("CURRENT FULLSCREEN: " + isFullscreenMode());
            } catch (Throwable ignored) {
            }
            throw ex;
        }
        updateInputViewLayout();
    }

    /**
     * Puts the top result of a batch (gesture) input into the composing text.
     */
    @Override
    public void commitBatchInputResult(InputPointers batchPointers) {
        // Auto-correction is cleared on every batch result, even when gesture input is disabled
        // and the method returns early.
        if (autoCorrectionEnabled) {
            autoCorrectionEnabled = false;
        }
        boolean gestureInputEnabled = settingsValues.gestureInputEnabled;

        if (!gestureInputEnabled) {
            return;
        }
        BatchInputUpdater updater = BatchInputUpdater.OnDemandInitializationHolder.INSTANCE;
        SuggestedWords resultWords = updater.computeSuggestions(batchPointers, this);
        String suggestedWord = null;
        if (resultWords.size() > 0) {
            suggestedWord = resultWords.getWord(0);
        }

        if (!TextUtils.isEmpty(suggestedWord)) {
            WordComposer wordComposer = this.wordComposer2;
            wordComposer.reset();
            wordComposer.isGesture = true;

            int length = suggestedWord.length();
            // Steps by code point so characters outside the basic plane reach the composer whole;
            // -1 is passed for both coordinates because there is no single touch point.
            for (int i = 0; i < length; i = Character.offsetByCodePoints(
                    suggestedWord, i, 1)) {
                wordComposer.addCodePoint(
                        Character.codePointAt(suggestedWord, i), -1, -1, true);
            }
            final RichInputConnection ic = this.richInputConnection;
            ic.beginBatchEdit();
            // A second gesture in a row gets a separating space, since the previous gesture left
            // inputState at 4.
            if (4 == inputState) {
                autoInsertSpace();
            }

            ic.updateComposingText(suggestedWord, false);
            ic.endBatchEdit();
            // Marks that a gesture word is composing, so the next pick or gesture inserts a space
            // first.
            inputState = 4;
            keyboardSwitcher.onSpaceKeyPressed();
        }
    }

    public CharSequence getSuggestionSpannedText(String normalizedWord) {
        // A suggestion span is attached only while keyboardShown is true; otherwise the plain word
        // is returned.
        return this.keyboardShown ? SuggestionSpanUtils.createSpan(this, normalizedWord) : normalizedWord;
    }

    public void beginDeferredUpdate() {
        this.isAutoSpaceEnabled = true;
    }

    @Override
    public void onReset() {
        this.inputStarted = false;
    }

    @Override
    public int getFeedbackMode() {
        // Audio and haptic give 1 and audio alone gives 2; haptic alone and neither both fall
        // through to 0.
        SettingsValues settings = this.settingsValues;
        boolean audioEnabled = settings.audioFeedbackEnabled;
        boolean hapticEnabled = settings.hapticFeedbackEnabled;
        if (!audioEnabled && !hapticEnabled) {
            return 0;
        }
        if (audioEnabled && hapticEnabled) {
            return 1;
        }
        if (audioEnabled && !hapticEnabled) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns null when user-history learning is off, so callers must check for null.
     */
    public UserHistoryLearner getUserHistoryLearnerIfEnabled() {
        if (LatinIME.this.shouldLearnUserHistory()) {
            return userHistoryLearner;
        }
        return null;
    }

    public void suppressCandidateView() {
        this.inputStarted = true;
    }

    @Override
    public InputConnection getInputConnection() {
        return getCurrentInputConnection();
    }

    public WordComposer getWordComposer() {
        return this.wordComposer2;
    }

    @Override
    public void setCandidatesView(View view) {

    }

    @Override
    public boolean onEvaluateInputViewShown() {
        // Overrides the framework's own decision, so the input view is reported as shown in every
        // configuration, including when a hardware keyboard is attached.
        return true;
    }

    @Override
    public GestureDetectManager getGestureDetectManager() {
        return gestureDetectManager;
    }


}
