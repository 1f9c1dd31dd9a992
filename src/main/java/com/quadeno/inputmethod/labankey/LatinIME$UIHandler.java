/*
 * Main-thread handler that coalesces IME work into message codes and holds deferred start and
 * finish-input bookkeeping. Codes 0 and 14 update the shift state, 2 refreshes the suggestion
 * strip, 3 and 13 deliver computed suggestions, 15 applies gesture edits, 18 recomposes the word
 * at the cursor, and the rest call single IME methods. The schedule and post methods remove their
 * pending message before posting, so only the newest request runs. While message 1 is queued, the
 * flush methods only set pending flags, which applyPendingActions replays later; codes 1 and 20
 * have no case and serve as timed windows checked with hasMessages.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.gesture_tip.detector.DetectStrategy;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic$WorkOnRIC;
import com.quadeno.inputmethod.labankey.StaticInnerHandlerWrapper;

public final class LatinIME$UIHandler extends StaticInnerHandlerWrapper<LatinIME> {
    /**
     * Delay in ms for messages 0, 2 and 8, read by loadTimings; 0 before that, so those fire at
     * once.
     */
    private int shortDelay;
    /**
     * Uptime ms of the last markTouch; resetTouchTime sets 0 so the last touch reads as long ago.
     */
    private long lastTouchTime;
    /**
     * Editor last passed to onStartInputChanged, compared field by field to detect a repeat;
     * flushPendingRestart clears it.
     */
    private EditorInfo lastEditorInfo;
    private long longDelay;
    private boolean pendingHide;
    private boolean pendingRestart;
    private boolean pendingStartInput;
    /**
     * Set by resetState; the next restarting flushPendingStartInput turns it into wasInitialized,
     * which makes the next onStartInputChanged open the 800 ms message-1 window.
     */
    private boolean needsRefresh;
    private boolean wasInitialized;

    /**
     * Replays deferred actions in finish-view, finish-input, start-input order, then clears all
     * three flags; the view cleanup receives pendingHide as its argument.
     */
    private void applyPendingActions(LatinIME latinIme, EditorInfo editorInfo, boolean restarting) {
        if (this.pendingRestart) {
            LatinIME.finishInputViewCleanup(latinIme, this.pendingHide);
        }
        if (this.pendingHide) {
            LatinIME.finishInputCleanup(latinIme);
        }
        if (this.pendingStartInput) {
            LatinIME.startInputSetup(latinIme, editorInfo, restarting);
        }
        this.pendingRestart = false;
        this.pendingHide = false;
        this.pendingStartInput = false;
    }

    final void resetTouchTime() {
        this.lastTouchTime = 0;
    }

    LatinIME$UIHandler(LatinIME ownerInstance) {
        super(ownerInstance);
    }

    @Override
    public final void handleMessage(Message msg) {
        LatinIME latinIme = getOuterInstance();
        KeyboardSwitcher switcherInstance = latinIme.keyboardSwitcher;
        Object obj;
        switch (msg.what) {
            case 0:
                switcherInstance.updateShiftState();
                return;
            case 2:
                latinIme.updateSuggestionStrip();
                return;
            case 3:
                // arg1 is 1 for results computed synchronously and 0 for those from the background
                // gesture thread.
                LatinIME.isAutoCorrectEnabled(latinIme, (SuggestedWords) msg.obj, msg.arg1 == 1);
                return;
            case 6:
                latinIme.performDeferredAction();
                return;
            case 8:
                // Acts only when one character of recent text before the cursor reads as empty.
                if (latinIme.richInputConnection != null && TextUtils.isEmpty(latinIme.richInputConnection.getRecentText(1, false))) {
                    LatinIME.access$6100(latinIme);
                    return;
                }
                return;
            case 13:
                // A result arriving while taskSync is busy is dropped, not re-queued.
                if (!latinIme.taskSync.isBusy()) {
                    LatinIME$SuggestionResult result = (LatinIME$SuggestionResult) msg.obj;
                    latinIme.setSuggestedWords(result.word, result.suggestedWords, result.autoCorrectionSuggestedWords);
                    return;
                }
                return;
            case 14:
                switcherInstance.updateShiftState();
                return;
            case 15:
                GestureLogic$WorkOnRIC ric = (GestureLogic$WorkOnRIC) msg.obj;
                ric.apply(latinIme.richInputConnection);
                return;
            case 16:
                latinIme.hideSuggestionsIfNeeded();
                return;
            case 17:
                // The tip view is created once; later messages are ignored while it exists.
                if (latinIme.tipOverlayView == null) {
                    obj = msg.obj;
                    if (obj != null) {
                        latinIme.tipOverlayView = ((DetectStrategy) obj).createTipView(latinIme, (ViewGroup) switcherInstance.getInputView().findViewById(R.id.suggestion_strip_container), switcherInstance);
                        return;
                    }
                    return;
                }
                return;
            case 18:
                // No selection (-1) skips everything, including scheduleTaskThread.
                if (latinIme.richInputConnection.getSelectionStart() == -1) {
                    return;
                }
                int cursorWordOffset = latinIme.richInputConnection.getCursorWordOffset(latinIme.settingsValues.spacingAndPunctuations);
                obj = latinIme.richInputConnection.getRecentText(cursorWordOffset, false);
                // E.g. selection end 10 and offset 4 mark 6 to 10 as composing and load the recent
                // text read for offset 4 into the word composer; exceptions are printed and the
                // task thread is still scheduled.
                if (cursorWordOffset != -1) {
                    try {
                        if (latinIme.richInputConnection.getSelectionEnd() - cursorWordOffset >= 0) {
                            latinIme.richInputConnection.setComposingRegionFromText(latinIme.richInputConnection.getSelectionEnd() - cursorWordOffset, latinIme.richInputConnection.getSelectionEnd());
                            latinIme.wordComposer.setWordFromSequence((CharSequence) obj, latinIme.keyboardSwitcher.getKeyboard());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                latinIme.scheduleTaskThread();
                return;
            default:
                return;
        }
    }

    /**
     * Always drops pending 2 and 18; posts 18 after 150 ms only with no add-on, non-null settings
     * on multi-line input, an alphabet keyboard in the main view and adsSuppressed false.
     */
    final void scheduleDelayedUpdate() {
        removeMessages(18);
        removeMessages(2);
        LatinIME latinIme = getOuterInstance();
        boolean hasKeyboardAddon = latinIme.hasKeyboardAddOn();
        if (!hasKeyboardAddon) {
            boolean skip = !(latinIme.settingsValues == null || latinIme.settingsValues.isSingleLineInput());
            if (skip) {
                KeyboardView mainKeyboardView = latinIme.keyboardSwitcher.getMainKeyboardView();
                if (mainKeyboardView != null) {
                    Keyboard keyboard = mainKeyboardView.getKeyboard();
                    if (keyboard != null && keyboard.id.isAlphabetKeyboard() && !latinIme.adsSuppressed) {
                        sendMessageDelayed(obtainMessage(18), 150);
                    }
                }
            }
        }
    }

    /**
     * E.g. longDelay 500, touch at 1000, now 1400: 400 < 500, so true.
     */
    final boolean isRecentlyTouched() {
        return SystemClock.uptimeMillis() - this.lastTouchTime < this.longDelay;
    }

    final void loadTimings() {
        Resources resources = getOuterInstance().getResources();
        this.shortDelay = resources.getInteger(R.integer.config_refresh_keyboard_required_interval);
        this.longDelay = (long) resources.getInteger(R.integer.config_update_smartbar_required_interval);
    }

    /**
     * Deferred while message 1 is queued; otherwise earlier deferred actions are replayed before
     * the finish-input cleanup.
     */
    final void flushPendingHide() {
        if (hasMessages(1)) {
            this.pendingHide = true;
            return;
        }
        LatinIME latinIme = getOuterInstance();
        applyPendingActions(latinIme, null, false);
        LatinIME.finishInputCleanup(latinIme);
    }

    /**
     * Deferred like flushPendingHide but without a replay; clearing lastEditorInfo keeps any later
     * non-null editor from counting as a repeat.
     */
    final void flushPendingRestart(boolean restarting) {
        if (hasMessages(1)) {
            this.pendingRestart = true;
            return;
        }
        LatinIME.finishInputViewCleanup(getOuterInstance(), restarting);
        this.lastEditorInfo = null;
    }

    /**
     * Deferred while message 1 is queued; otherwise a pending needsRefresh on a restart arms
     * wasInitialized, deferred actions are replayed, then the input is set up.
     */
    final void flushPendingStartInput(EditorInfo editorInfo, boolean restarting) {
        if (hasMessages(1)) {
            this.pendingStartInput = true;
            return;
        }
        if (this.needsRefresh && restarting) {
            this.needsRefresh = false;
            this.wasInitialized = true;
        }
        LatinIME latinIme = getOuterInstance();
        applyPendingActions(latinIme, editorInfo, restarting);
        LatinIME.startInputSetup(latinIme, editorInfo, restarting);
    }

    final void onStartInputChanged(EditorInfo editorInfo, boolean restarting) {
        Object sameEditor;
        // A repeat means message 1 is queued and both editors are null or match on inputType,
        // imeOptions and privateImeOptions; then all pending flags are dropped and nothing else
        // runs, not even the lastEditorInfo update.
        if (hasMessages(1) && ((editorInfo == null && this.lastEditorInfo == null) || (editorInfo != null && this.lastEditorInfo != null && editorInfo.inputType == this.lastEditorInfo.inputType && editorInfo.imeOptions == this.lastEditorInfo.imeOptions && TextUtils.equals(editorInfo.privateImeOptions, this.lastEditorInfo.privateImeOptions)))) {
            sameEditor = 1;
        } else {
            sameEditor = null;
        }
        if (sameEditor != null) {
            this.pendingStartInput = false;
            this.pendingHide = false;
            this.pendingRestart = false;
            return;
        }
        // Opens the 800 ms window with pending flags cleared first, so the replay below does
        // nothing and flushes during the window are deferred.
        if (this.wasInitialized) {
            this.wasInitialized = false;
            this.pendingStartInput = false;
            this.pendingHide = false;
            this.pendingRestart = false;
            sendMessageDelayed(obtainMessage(1), 800L);
        }
        LatinIME latinIme = getOuterInstance();
        applyPendingActions(latinIme, editorInfo, restarting);
        LatinIME.handleStartInputView(latinIme, editorInfo, restarting);
        this.lastEditorInfo = editorInfo;
    }

    /**
     * Replaces any result not yet handled, so message 13 carries only the latest.
     */
    public final void postSuggestionResult(String wordComposer, SuggestedWords suggestedWords, SuggestedWords suggestedWordsAutoCorrection) {
        removeMessages(13);
        Message msg = obtainMessage(13);
        msg.obj = new LatinIME$SuggestionResult(wordComposer, suggestedWords, suggestedWordsAutoCorrection);
        msg.sendToTarget();
    }

    /**
     * Each call pushes message 0 back by shortDelay, so a burst of calls refreshes once.
     */
    final void scheduleKeyboardRefresh() {
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), (long) this.shortDelay);
    }

    final void scheduleEmptyTextCheck() {
        removeMessages(8);
        sendMessageDelayed(obtainMessage(8), (long) this.shortDelay);
    }

    final void refreshKeyboard() {
        LatinIME latinIme = getOuterInstance();
        if (latinIme.isInputViewShown()) {
            latinIme.keyboardSwitcher.resetShiftState();
        }
    }

    final void markTouch() {
        this.lastTouchTime = SystemClock.uptimeMillis();
    }

    /**
     * Removing message 1 closes the window, so flushes run at once again.
     */
    final void resetState() {
        removeMessages(1);
        this.pendingRestart = false;
        this.pendingHide = false;
        this.pendingStartInput = false;
        this.needsRefresh = true;
        refreshKeyboard();
    }

    // Message 20 marks the time window in which a second space turns into a period.
    private static final int MSG_DOUBLE_SPACE_PERIOD_TIMEOUT = 20;
    private static final long DOUBLE_SPACE_PERIOD_TIMEOUT = 1100L;

    final void startDoubleSpacePeriodTimer() {
        removeMessages(MSG_DOUBLE_SPACE_PERIOD_TIMEOUT);
        sendMessageDelayed(obtainMessage(MSG_DOUBLE_SPACE_PERIOD_TIMEOUT), DOUBLE_SPACE_PERIOD_TIMEOUT);
    }

    final void cancelDoubleSpacesTimer() {
        removeMessages(MSG_DOUBLE_SPACE_PERIOD_TIMEOUT);
    }

    /**
     * True only within 1100 ms of the last start and before a cancel; the message itself does
     * nothing when it fires.
     */
    final boolean isAcceptingDoubleSpaces() {
        return hasMessages(MSG_DOUBLE_SPACE_PERIOD_TIMEOUT);
    }

    /**
     * Clears every queued message, closing the message-1 and double-space windows too; pending
     * flags stay as they are.
     */
    final void cancelPendingMessages() {
        removeCallbacksAndMessages(null);
    }

    final void onFinishInputViewChanged(boolean finishingInput) {
        flushPendingRestart(finishingInput);
    }

    final void onStartInputView() {
        resetTouchTime();
        scheduleDelayedUpdate();
    }

    /** The cursor moved: the word at the cursor is recomposed (message 18). */
    final void postSelectionUpdate() {
        // It also drops a pending strip update (2) and posts nothing when the conditions in
        // scheduleDelayedUpdate fail.
        scheduleDelayedUpdate();
    }

    final void resetAddOnState() {
        resetState();
    }

    /** The suggestion strip is updated (message 2) after the short delay. */
    final void scheduleUpdate() {
        removeMessages(2);
        sendMessageDelayed(obtainMessage(2), (long) this.shortDelay);
    }
}
