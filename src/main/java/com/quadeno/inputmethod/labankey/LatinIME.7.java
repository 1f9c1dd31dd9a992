/*
 * Handles the input method's suggestion and editing side: committing picked suggestions, building
 * the suggestion strip contents, deleting, refreshing editor text and sizing the keyboard view.
 * The methods share the composing state held in wordComposer, lastComposedWord and inputState, and
 * they send edits through richInputConnection, often wrapped in one batch edit.
 * updateSuggestionStrip reads the composer and pendingSuggestions only while holding mTaskSync,
 * and it checks for cancellation before each such read and before posting. Results reach the view
 * through uiHandler rather than by direct calls. Auto-correction queries go to suggest and return
 * false whenever it is not yet set.
 */
package com.quadeno.inputmethod.labankey;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager.SpecialActionByGestureCallback;
import com.android.inputmethod.keyboard.gesture_tip.detector.DeleteDetector;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView.SuggestionStripActionListener;
import com.quadeno.inputmethod.labankey.Suggest.SuggestInitializationListener;
import com.quadeno.inputmethod.labankey.SubtypeManager.SubtypeChangedListener;
import com.quadeno.inputmethod.labankey.SuggestedWords.SuggestedGifInfo;
import com.quadeno.inputmethod.labankey.SuggestedWords.SuggestedWordInfo;
import com.quadeno.inputmethod.labankey.TargetApplicationGetter.OnTargetApplicationKnownListener;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView.SearchEmojiContentProvider;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager.Feedbackable;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.KeyLogger;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Keyboard keys, strip picks, subtype changes, gesture callbacks and feedback queries all arrive
 * here through the implemented interfaces, and each is routed to the shared composing state in the
 * fields below.
 */
public final class LatinIME extends InputMethodService implements
        KeyboardActionListener, KeyboardActionCode, SuggestionStripActionListener, OnTargetApplicationKnownListener,
        SuggestInitializationListener,
        SubtypeChangedListener, SearchEmojiContentProvider,
        AddOnActionListener,
        Feedbackable, SpecialActionByGestureCallback {
    private static long sLastTimestamp;
    /**
     * Set to the current wall-clock milliseconds each time a suggestion is picked.
     */
    public static long lastCommitTime;
    public static final int INITIAL_VALUE;
    private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private boolean autoCorrectionEnabled;
    /**
     * Set when a key is typed while the more-suggestions panel is showing.
     */
    private boolean suppressNextStrip;
    private int currentCount;
    private long lastEventTime;
    private int inputMode;
    /**
     * onSuggestionPicked reads and writes this value. State 4 on entry adds a space before the
     * picked word. After a commit it becomes 5 or 6 if a space was auto-inserted, depending on
     * smartAutoSpace, and 4 otherwise.
     */
    private int inputState;
    private int pendingAction;
    private MainKeyboardView mainKeyboardView;
    SettingsValues settingsValues;
    private boolean fullRefreshNeeded;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private CompletionInfo[] completionInfos;
    private GestureLogic gestureLogic;
    private GestureDetectManager gestureDetectManager;
    private SharedPreferences preferences;
    private boolean hasTrailingSpace = false;
    private ArrayList pendingWords = new ArrayList();
    /**
     * Lowercased words last posted to the strip, in slot order. updateSuggestionStrip reads and
     * rewrites this list only under mTaskSync, so that the next update can keep those words in the
     * same slots.
     */
    private ArrayList pendingSuggestions = new ArrayList();
    private boolean isDeleteInProgress = false;
    /**
     * Replaced by EMPTY when a corrected suggestion is picked, when delete is handled and when
     * composed history is cleared.
     */
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;
    WordComposer wordComposer = defaultWordComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    private boolean justPickedSuggestion = false;
    final KeyLogger keyLogger = KeyLogger.getInstance();
    private final KeyCorrectionLogger keyCorrectionLogger = new KeyCorrectionLogger(this);
    private final HardwareKeyboardHelper hardwareKeyboardHelper = new HardwareKeyboardHelper();
    private int defaultInterval = 220;
    private long lastUpdateTime = 0L;
    public final UIHandler uiHandler = new UIHandler(this);
    /**
     * Monitor and cancellation flag for updateSuggestionStrip. begin() marks the start of a pass,
     * and isCancelled() is checked before the composer snapshot and before pendingSuggestions is
     * rewritten.
     */
    final TaskSync mTaskSync = new TaskSync();
    private final TaskThread taskThread = new TaskThread(this);
    private final CorrectionThread correctionThread = new CorrectionThread(this);
    private boolean active = false;
    /**
     * When true and currentSuggestedWords is non-empty, the next strip update shows
     * currentSuggestedWords as they are instead of merging, and then clears the flag.
     */
    private boolean hasPendingSuggestion = false;
    private SuggestedWords currentSuggestedWords = SuggestedWords.EMPTY;
    private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();
    /**
     * When true, an update with no shortcut entries sends messages 6 and 16 and posts no result.
     */
    private boolean showSuggestionsOnEmpty = true;
    private boolean inputStarted = false;
    private int eventCount = 0;
    private boolean mSessionStarted = false;
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * Session counts are updated before validation so that the check sees them. Returns false
     * while suggest is unset.
     */
    public final boolean updateAndValidateCorrection(CorrectionSession session) {
        if (suggest != null) {
            suggest.updateSessionCounts(session);
            return suggest.isValidCorrection(session);
        }
        return false;
    }

    /**
     * The checks short-circuit in order, so the dictionary is reached only when suggest and the
     * session word exist and auto-correction is allowed. settingsValues must already be set.
     */
    public final boolean isExactMatchSession(CorrectionSession session) {
        return suggest != null
                && session.word != null
                && this.settingsValues.autoCorrectionAllowed
                && suggest.isExactMatchInDictionary(session);
    }

    @Override
    public final void refreshExtractedText() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The up to 1000 characters before the cursor are deleted and the same characters are
        // committed again inside one batch edit, so the editor sees a single change.
        ExtractedText text = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (text != null) {
            // The lower of the two selection ends is used, so the rewrite stops at the start of
            // any selection. For example, start 1500 and end 1400 give 1400, and characters 400 to
            // 1400 are committed again.
            final int end = Math.min(text.selectionStart, text.selectionEnd);
            richInputConnection.beginBatchEdit();
            richInputConnection.deleteTextBeforeCursor(1000);
            // Math.max clamps the start when fewer than 1000 characters precede the cursor. For
            // example, end 300 commits subSequence(0, 300).
            richInputConnection.commitText(0, text.text.subSequence(Math.max(0, end - 1000), end));
            richInputConnection.endBatchEdit();
        }
    }

    /**
     * Both suggestion lists are emptied before the strip is hidden.
     */
    public final void clearSuggestions() {
        setCurrentSuggestions(SuggestedWords.EMPTY, SuggestedWords.EMPTY, false);
        setSuggestionsVisible(false);
    }

    /**
     * Auto-correction is skipped for URL fields, for editors with a Go or Done action, and in
     * symbols mode.
     */
    public final boolean shouldSkipAutoCorrect() {
        return (settingsValues.isUrlInput() || currentEditorInfo.hasGoOrDoneAction() || keyboardSwitcher.isSymbolsMode());
    }

    public final void resetAutoCorrectionState() {
        autoCorrectionEnabled = true;
        clearSuggestions();
        lastComposedWord.reset();
        hideSuggestionsIfNeeded();
    }

    @Override
    public final void onSuggestionPicked(final int index, final SuggestedWordInfo suggestionInfo) {
        if (gestureLogic.canCommitGesture()) {
            KeyLogger.getInstance().recordSwipeModiSuggestion();
            gestureLogic.discardLog();
        }
        String logType = suggestionInfo.getSource();
        final String suggestion = suggestionInfo.word;
        if (!mSessionStarted && !isLearningEnabled() && !TextUtils.isEmpty(logType)) {
            switch (logType) {
                case "user":
                    FirebaseAnalytics.logEvent(this, "lbk_use_shortcut_suggestion");
                    break;
                case "trend":
                    FirebaseAnalytics.logEventWithParam(this, "lbk_use_trend_dict_suggestion", "word",
                            suggestion);
                    break;
                case "location":
                    FirebaseAnalytics.logEventWithParam(this, "lbk_use_location_dict_suggestion", "word",
                            suggestion);
                    break;
            }
        }
        gestureLogic.setDetectorEnabled(false);

        hasTrailingSpace = false;
        pendingAction = 0;
        if (suggestionInfo.corrected) {
            lastComposedWord = LastComposedWord.EMPTY;
            lastComposedWord.committed = false;
            lastComposedWord.reverted = false;
            keyLogger.recordCorrectWord();
        }
        correctionThread.finishSession(false);
        lastCommitTime = System.currentTimeMillis();
        // A one-character suggestion is replayed as a key event with coordinates -2, -2 when the
        // strip is ready. It returns before any batch edit begins, so the normal key path handles
        // spacing and composing.
        if (suggestion.length() == 1 && isSuggestionStripReady()) {
            onKeyEvent(suggestion.charAt(0), -2, -2);
            return;
        }
        richInputConnection.beginBatchEdit();
        // A space is inserted first only in state 4 when not gesture typing, and only if the word
        // does not start with a word connector or a symbol. This keeps "'s" or "." attached to the
        // preceding text.
        if (4 == inputState && suggestion.length() > 0 && !wordComposer.isGestureTyping()) {
            final int codePoint = Character.codePointAt(suggestion, 0);
            if (!settingsValues.isWordConnector(codePoint) && !settingsValues.isSymbolChar(codePoint))
                autoInsertSpace();
        }
        // In decimal input, an index inside the editor's completions commits that CompletionInfo
        // instead of the word. The composition is reset first, and the batch edit is closed before
        // returning.
        if (settingsValues.isDecimalInput()) {
            if (completionInfos != null) {
                if (index >= 0 && index < completionInfos.length) {
                    if (suggestionStripView != null) {
                        suggestionStripView.clearSuggestions();
                    }
                    keyboardSwitcher.onSpaceKeyPressed();
                    resetComposition(true);
                    richInputConnection.commitCompletion(completionInfos[index]);
                    richInputConnection.endBatchEdit();
                    return;
                }
            }
        }

        String fullWord = suggestionInfo.committedText;
        // For continuations, the typed word and the committed text are joined for logging. For
        // example, typed "new" and committed "york" give "new york". The suggestion "New York"
        // ends with that text once lowercased, so the joined form is logged.
        if (wordComposer.isComposing() && suggestionInfo.isContinuation) {
            final String joinedWord = wordComposer.typedWord + " " + fullWord;
            if (suggestion.toLowerCase().endsWith(joinedWord.toLowerCase())) {
                fullWord = joinedWord;
            }
        }
        keyLogger.recordCommittedWord(LabanKeyUtils.normalizeForLog(fullWord));
        keyLogger.recordCommittedLength(fullWord.length());
        if (suggestionInfo.getSource() != null) {
            suggestionInfo.getSource().equals("history");
        }
        TextUtils.isEmpty(wordComposer.getTypedWord());
        if (suggestion.charAt(0) == '#') {
            keyLogger.recordHashtag();
        }
        if (suggestionInfo.getSource() != null) {
            if (suggestionInfo.getSource().equals("history")) {
                keyLogger.recordHistoryWord(LabanKeyUtils.normalizeForLog(fullWord));
            } else if (suggestionInfo.getSource().equals("trend")) {
                keyLogger.recordTrendWord(LabanKeyUtils.normalizeForLog(fullWord));
            }
        }
        // The typed word plus a space is committed first, so the continuation text follows it
        // rather than replacing it.
        if (wordComposer.isComposing() && suggestionInfo.isContinuation) {
            commitTypedWord(wordComposer.typedWord + " ", 1, "");
        }

        final String replaceWords = suggestionInfo.replacementText;
        // Non-empty replacement text rewrites the last words before the suggestion itself is
        // committed.
        if (!TextUtils.isEmpty(replaceWords)) {
            richInputConnection.replaceLastWords(replaceWords);
        }
        // The committed text is case-adjusted for the current shift state before it is written.
        commitTypedWord(adjustCaseForShift(suggestionInfo.committedText), 1, "");
        if (insertAutoSpace()) {
            inputState = settingsValues.smartAutoSpace ? 5 : 6;
        } else {
            inputState = 4;
        }
        richInputConnection.endBatchEdit();
        lastComposedWord.reset();

        keyboardSwitcher.onSpaceKeyPressed();
        justPickedSuggestion = true;
        // The task thread is scheduled with no delay so that the next suggestions follow the
        // commit at once.
        taskThread.schedule(0);
    }

    /**
     * Unlike clearLastComposedWord, this also drops the pending entries of the user history
     * dictionary.
     */
    public final void clearComposedHistory() {
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.committed = false;
        lastComposedWord.reverted = false;
        userHistoryDictionary.resetPending();
        if (shouldLearnUserHistory()) {
            userHistoryLearner.discardPendingText();
        }
    }

    @Override
    public final void onDeleteGesture(DeleteDetector detector) {
        handleDeleteKey();
    }

    public final void clearLastComposedWord() {
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.committed = false;
        lastComposedWord.reverted = false;
        if (shouldLearnUserHistory()) {
            userHistoryLearner.discardPendingText();
        }
    }

    @Override
    public final boolean isKeyboardModeOneActive() {
        return SettingsValues.isKeyboardModeOneActive();
    }

    /**
     * Adds top padding to the main keyboard view for mode 0 only. The padding is the orientation's
     * height scale times a dimension resource; for example, a scale of 1.5 and 20 px give 30 px.
     */
    public final void updateLayoutPadding(int type) {
        final MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view == null)
            return;
        // The top padding is only applied for mode 0.
        boolean applyPadding = type == 0;
        boolean isEmojiStripShown = keyboardSwitcher.isEmojiStripShown();
        float floatingHeight = getResources().getDimension(R.dimen.floatKeyboardHightenPadding);
        int padding = (int) (SettingsValues.getHeightScale(getResources().getConfiguration().orientation) * floatingHeight);
        view.setPadding(0, 0 + (applyPadding ? padding : 0), 0, 0);
        // The emoji strip's top margin follows the same padding, and a layout pass is requested
        // only when that strip is shown.
        if (isEmojiStripShown) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) keyboardSwitcher.getEmojiStrip().getLayoutParams();
            if (applyPadding) {
                mlp.topMargin = padding;
            } else {
                mlp.topMargin = 0;
            }
            keyboardSwitcher.getInputView().requestLayout();
        }
    }

    @Override
    public final void refreshIfNeeded() {
        if (this.fullRefreshNeeded && !keyboardSwitcher.hasStripChildren() && !keyboardSwitcher.isEmojiViewShown()) {
            maybeShowAd();
        }
    }

    @Override
    public final boolean isTelexEnabled() {
        return this.settingsValues.isVietnameseTelex();
    }

    /**
     * Builds the next strip contents off the UI thread and posts them through uiHandler. Without
     * suggest or auto-correction, the typed word is stashed in pendingTypedWord and nothing is
     * posted. When nothing is being composed and next-word prediction is not forced, the
     * suggestions are reset instead.
     */
    public final void updateSuggestionStrip() {
        if (this.settingsValues != null && ! this.settingsValues.isToolboxSuggestionsOn()) {
            return;
        }

        synchronized (mTaskSync) {
            mTaskSync.begin();
            if (this.suggest == null || ! this.settingsValues.isAutoCorrectionEnabled(inputMode)) {
                if (wordComposer.isComposing())
                    wordComposer.pendingTypedWord = wordComposer.getTypedWord();
                return;
            }
            if (!wordComposer.isComposing() && !this.settingsValues.nextWordPredictionForced) {
                resetSuggestions();
                return;
            }
        }
        // Shortcut suggestions are built before the current words are examined.
        SuggestedWords shortcuts = buildSuggestions(1, 0);
        SuggestedWords words = SuggestedWords.EMPTY;
        if (currentSuggestedWords != null) {
            final int length = currentSuggestedWords.size();
            if (length > 0) {
                SuggestedWordInfo suggestedWordInfo = currentSuggestedWords.getInfo(0);
                // A leading GIF entry left from an earlier pass is removed so that it is judged
                // again below.
                if (suggestedWordInfo instanceof SuggestedGifInfo) {
                    currentSuggestedWords.removeInfo(0);
                }
            }
        }
        final KeyboardSwitcher switcher = keyboardSwitcher;
        if (! switcher.isSymbolsMode()) {
            if (hasPendingSuggestion && currentSuggestedWords != null && currentSuggestedWords.size() > 0) {
                final EmojiMapper mapper = suggest.getEmojiMapper();
                if (mapper != null && mapper.isEmojiWord(currentSuggestedWords)) {
                    final InputConnection ic = getCurrentInputConnection();
                    ExtractedText extractedText = ic != null ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
                    // The first word is wrapped as a GIF only when the editor text is empty and
                    // the words form a strict emoji word. Whenever the editor is empty, shortcuts
                    // become the empty words, which leads to the empty-strip branch.
                    if (extractedText != null) {
                        if (TextUtils.isEmpty(extractedText.text)) {
                            final int length = currentSuggestedWords.size();
                            if (length > 0 && mapper.isStrictEmojiWord(currentSuggestedWords))
                                currentSuggestedWords.putInfo(0,
                                        new SuggestedGifInfo(currentSuggestedWords.getInfo(0)));
                            shortcuts = words;
                        }
                    }
                }
                hasPendingSuggestion = false;
                words = currentSuggestedWords;
            } else {
                words = mergeSuggestions(shortcuts, 0, null);
            }
        }

        String typedWord;
        ArrayList tmpPendingSuggestions;

        // The typed word and a copy of pendingSuggestions are taken under the lock. A cancelled
        // pass returns here without posting.
        synchronized (mTaskSync) {
            if (mTaskSync.isCancelled())
                return;
            typedWord = wordComposer.getTypedWord();
            tmpPendingSuggestions = new ArrayList(pendingSuggestions);
        }

        if (shortcuts.isEmpty() && showSuggestionsOnEmpty) {
            // Any queued message 6 is removed before a new one is sent, so at most one is pending
            // from this path.
            uiHandler.removeMessages(6);
            uiHandler.sendMessage(uiHandler.obtainMessage(6));

            uiHandler.sendMessage(uiHandler.obtainMessage(16));

        } else {
            final int stripCount = suggestionStripView != null ? suggestionStripView.getSuggestionCount() : 0;

            // Slot stabilisation runs only when words were shown before, the strip has slots and
            // no current words were chosen.
            if (tmpPendingSuggestions.size() > 0 && stripCount > 0 && (words == null || words.size() == 0)) {
                // Keep previously shown words in the slots they were shown in.
                final int pendingCount = Math.min(stripCount, tmpPendingSuggestions.size());
                int sizeAfterRemove = Math.min(stripCount, shortcuts.size());
                SuggestedWordInfo[] intersection = new SuggestedWordInfo[5];
                // For each earlier slot up to 5, a matching shortcut is searched for among the
                // remaining entries. It is removed and held at that slot index, and the search
                // range shrinks by one.
                for (int i = 0; i < pendingCount; i++) {
                    if (i == 5) break;
                    String s = (String) tmpPendingSuggestions.get(i);
                    if (s.equals(""))
                        continue;
                    for (int j = 0; j < sizeAfterRemove; j++) {
                        if (shortcuts.getWord(j).toLowerCase().equals(s)) {
                            intersection[i] = (SuggestedWordInfo) shortcuts.suggestions.remove(j);
                            sizeAfterRemove -= 1;
                            break;
                        }
                    }
                }

                // The word from slot 0 is put back at the front. For example, earlier "the",
                // "they", "then" and new "then", "them", "the" with 3 slots give "the", "them",
                // and the loop below then appends "then" at slot 2.
                if (intersection[0] != null) {
                    shortcuts.suggestions.add(0, intersection[0]);
                    intersection[0] = null;
                } else if (shortcuts.size() == 0) {
                    if (intersection[1] != null && intersection[3] != null) {
                        shortcuts.suggestions.add(intersection[1]);
                        intersection[1] = null;
                    } else if (intersection[2] != null && intersection[4] != null) {
                        shortcuts.suggestions.add(intersection[2]);
                        intersection[2] = null;
                    } else {
                        for (int i = 1; i < stripCount; i++) {
                            if (i == 5) break;
                            if (intersection[i] != null) {
                                shortcuts.suggestions.add(intersection[i]);
                                intersection[i] = null;
                                break;
                            }
                        }
                    }
                }
                // Each held word is inserted at its own index when that index exists. Otherwise it
                // is appended after padding.
                for (int i = 1; i < stripCount; i++) {
                    if (i == 5) break;
                    if (intersection[i] != null) {
                        int size = shortcuts.size();
                        if (i < size) {
                            shortcuts.suggestions.add(i, intersection[i]);
                        } else {
                            // A blank entry is appended first when the slot index and the current
                            // size differ in parity. For example, slot 3 with size 2 gets a blank
                            // at index 2, and the word lands at index 3.
                            if ((i % 2 == 0 && size % 2 == 1) || (i % 2 == 1 && size % 2 == 0))
                                shortcuts.suggestions.add(new SuggestedWordInfo(""));
                            // A blank two slots earlier is overwritten with the word instead of
                            // appending.
                            if (i > 2 && size >= i - 1 && shortcuts.getWord(i - 2).equals("")) {
                                shortcuts.suggestions.set(i - 2, intersection[i]);
                            } else {
                                shortcuts.suggestions.add(intersection[i]);
                            }
                        }
                        intersection[i] = null;
                    }
                }
            }
            tmpPendingSuggestions.clear();

            synchronized (mTaskSync) {
                if (mTaskSync.isCancelled()) {
                    return;
                }
                // The lowercased words now filling the visible slots are recorded for the next
                // pass, unless the pass was cancelled in the meantime.
                pendingSuggestions.clear();
                final int size = shortcuts.size();
                for (int i = 0; i < Math.min(stripCount, size); i++) {
                    pendingSuggestions.add(shortcuts.getWord(i).toLowerCase());
                }
            }
            // The typed word is the snapshot taken under the lock, not a fresh read.
            uiHandler.postSuggestionResult(typedWord, shortcuts, words);
        }
    }

    @Override
    public final void refreshShiftState() {
        keyboardSwitcher.updateShiftState();
    }

    @Override
    public final void onKeyInput(final int code) {
        // While the more-suggestions panel is showing, the flag is set and the shift state is
        // refreshed before the switcher sees the key.
        if (suggestionStripView != null && suggestionStripView.isMoreSuggestionsShowing()) {
            suppressNextStrip = true;
            refreshShiftState();
        }
        keyboardSwitcher.onKeyInput(code);
    }

    /**
     * Same guards as isExactMatchSession, asking about spelling correction instead.
     */
    public final boolean hasSpellingCorrectionFor(CorrectionSession session) {
        return suggest != null
                && session.word != null
                && this.settingsValues.autoCorrectionAllowed
                && suggest.hasSpellingCorrection(session);
    }

    public final void handleDeleteKey() {
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.committed = false;
        lastComposedWord.reverted = false;

        if (pendingWords != null) {
            pendingWords.clear();
        }
        // With composed characters, the last one is removed and the composing text is redrawn.
        // With an empty composer, one character before the cursor is deleted. When not composing,
        // a backspace is sent only while the delete detector reports deleting.
        if (wordComposer.isComposing()) {
            if (wordComposer.length > 0) {
                wordComposer.deleteLast();
                richInputConnection.updateComposingText(getSuggestionSpannedText(wordComposer.getTypedWord()), false);
            } else {
                richInputConnection.deleteTextBeforeCursor(1);
            }
        } else if (gestureDetectManager.getDeleteDetector().isDeleting()) {
            sendBackspace();
        }
        KeyLogger.getInstance().recordSwipeDelete();
        uiHandler.scheduleKeyboardRefresh();
        // The keyboard refresh and the task thread run after every delete, whichever branch ran.
        scheduleTaskThread();
    }

    /**
     * suggest is called without a null check, so it must be set whenever auto-correction is
     * allowed.
     */
    public final void resetSuggestCorrection() {
        if (!settingsValues.autoCorrectionAllowed) {
            return;
        }
        suggest.resetCorrection();
    }

    /**
     * Wires a new input view to this service. The strip is optional; when it is present it gets
     * this class as its listener, starts its ad refresh and is refreshed before the layout update.
     */
    public final void attachKeyboardViews(View inputView) {
        suggestionStripView = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        if (suggestionStripView != null) {
            suggestionStripView.setActionListener(this, inputView);
            suggestionStripView.startAdRefresh();
            suggestionStripView.initHandlerAndAds();
            keyboardSwitcher.setLayoutChangeListener(suggestionStripView);

            refreshSuggestionStrip();
        }
        updateInputViewLayout();
        // The main keyboard view has no null check, so the inflated view must contain it.
        mainKeyboardView = (MainKeyboardView) inputView.findViewById(R.id.main_keyboard_view);
        // The keyboard view is told whether a visible strip sits above it.
        mainKeyboardView.attachListener(this, (null != suggestionStripView && suggestionStripView.getVisibility() == View.VISIBLE));
        // Throws NullPointerException if settings are not yet loaded when views are attached.
        Objects.requireNonNull(settingsValues);
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Throws NullPointerException when suggest is not set.
     */
    public final void verifySuggest(int callsite) {
        suggest.getClass();
    }
}
