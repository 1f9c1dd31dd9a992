/*
 * Follows one word through a key-correction state machine driven by WordComposer callbacks and by
 * direct calls from the IME. logCorrection enters state 1 for a corrected key or 2 for a corrected
 * space; a text change moves 1 to 3, cancelling moves 2 to 4, and with corrections enabled a text
 * change moves 0 to 5. onWordFinished logs 3 and 4 as automatic corrections and 5 as a plain one
 * through keyLogger, then returns to 0; composer resets and some aborts also clear the state.
 */
package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;

import com.android.inputmethod.keyboard.Key;
import com.quadeno.inputmethod.labankey.utils.DebugUtils;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;

import java.util.ArrayList;

class LatinIME$KeyCorrectionLogger implements WordComposer$ComposerListener {
    final /* synthetic */ LatinIME ime;
    /**
     * Composed text captured while a correction is pending, or the typed word plus "_" after a
     * space correction; compared with the final word.
     */
    private String lastTypedText;
    /**
     * Set when a space correction is cancelled (state 2 to 4) so the next onComposerReset keeps
     * state 4 and lastTypedText for onWordFinished.
     */
    private boolean skipNextEvent;
    /**
     * 0 reset, 1 non-space key corrected, 2 space corrected, 3 text changed after 1, 4 space
     * correction cancelled, 5 text changed with corrections enabled; only 3, 4 and 5 are logged.
     */
    private int state = 0;
    private boolean hasTypedKey = false;
    private boolean correctionsEnabled = false;

    LatinIME$KeyCorrectionLogger(LatinIME latinIME) {
        this.ime = latinIME;
        this.skipNextEvent = false;
    }

    @Override
    public final void onTextChanged(StringBuilder sb) {
        // Runs before the transition, so moving from 1 to 3 still marks the word corrected and
        // records the suggestion use.
        applyPendingCorrection();
        switch (this.state) {
            case 0:
                if (this.correctionsEnabled) {
                    this.state = 5;
                    this.lastTypedText = sb != null ? sb.toString() : "";
                    return;
                }
                return;
            case 1:
                this.state = 3;
                this.lastTypedText = sb != null ? sb.toString() : "";
                return;
            default:
                return;
        }
    }

    @Override
    public final void onComposerReset() {
        // Consumes the flag set by onCancelCorrection and keeps the state for the coming
        // onWordFinished.
        if (this.skipNextEvent) {
            this.skipNextEvent = false;
            return;
        }
        this.state = 0;
        this.lastTypedText = "";
        this.hasTypedKey = false;
        this.ime.keyCorrection.setCorrected(false);
    }

    @Override
    public final void onWordFinished(String finalWord) {
        LatinIME latinIme = this.ime;
        String wordBeforeSeparator;
        ArrayList words;
        String prefixWithSeparator;
        String trimmedWord;
        switch (this.state) {
            case 3:
            case 4:
                boolean spaceCorrected = this.state == 4;
                this.state = 0;
                // Nothing is logged when either text is empty or the word is unchanged; the state
                // is already back to 0.
                if (!TextUtils.isEmpty(this.lastTypedText) && !TextUtils.isEmpty(finalWord) && !TextUtils.equals(this.lastTypedText, finalWord)) {
                    wordBeforeSeparator = this.lastTypedText.trim();
                    words = latinIme.richInputConnection.getWordsBeforeCursor(2, false);
                    // Element 1 of the words before the cursor, when present, adds context:
                    // lastTypedText "helo", element "say" and final word "hello " in state 4
                    // record "say helo[ ]" against "hello".
                    prefixWithSeparator = words.size() > 1 ? (String) words.get(1) + ' ' + wordBeforeSeparator : wordBeforeSeparator;
                    if (spaceCorrected) {
                        prefixWithSeparator = prefixWithSeparator + "[ ]";
                    }
                    trimmedWord = finalWord.toString().trim();
                    latinIme.keyLogger.recordAutoKeyCorrection(prefixWithSeparator.toLowerCase(), trimmedWord.toLowerCase());
                    return;
                }
                return;
            case 5:
                this.state = 0;
                if (!TextUtils.isEmpty(this.lastTypedText) && !TextUtils.isEmpty(finalWord) && !TextUtils.equals(this.lastTypedText, finalWord)) {
                    wordBeforeSeparator = this.lastTypedText.trim();
                    words = latinIme.richInputConnection.getWordsBeforeCursor(2, false);
                    if (words.size() > 1) {
                        prefixWithSeparator = (String) words.get(1) + ' ' + wordBeforeSeparator;
                    } else {
                        prefixWithSeparator = wordBeforeSeparator;
                    }
                    trimmedWord = finalWord.toString().trim();
                    // Same shape as the automatic case but without the "[ ]" marker, and logged
                    // through recordKeyCorrection.
                    latinIme.keyLogger.recordKeyCorrection(prefixWithSeparator.toLowerCase(), trimmedWord.toLowerCase());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onComposingStarted() {
    }

    /** The logger only watches the composer; committing is the input connection's job. */
    @Override
    public final void commitTyped() {
    }

    @Override
    public final void commitText(String text) {
    }

    final void logCorrection(Key oldKey, Key newKey) {
        String spaceLabel = "_";
        if (newKey.code == Key.CODE_SPACE) {
            if (this.state == 0) {
                this.state = 2;
            }
            // With no composer or typed word the appended value is null, giving "null_".
            StringBuilder builder = new StringBuilder().append(this.ime.wordComposer == null || this.ime.wordComposer.typedWord == null ? null : this.ime.wordComposer.typedWord.toString());
            this.lastTypedText = builder.append("_").toString();
            this.ime.keyLogger.recordCorrectKey();
        } else {
            if (this.state == 0) {
                this.state = 1;
            }
            this.hasTypedKey = true;
            this.ime.keyLogger.recordCorrectKey();
        }
        // Debug-only echoes; a space replacement shows as "_".
        if (DebuggingActivity$DebugFlags.getInstance(this.ime.getApplicationContext()).keyCorrectionToastEnabled) {
            DebugUtils.showToast(this.ime.getApplicationContext(), "DO CORRECT " + oldKey.label + " -> " + (newKey.code == Key.CODE_SPACE ? spaceLabel : newKey.label));
        }
        if (DebuggingActivity$DebugFlags.getInstance(this.ime.getApplicationContext()).keyCorrectionNotifEnabled) {
            DebugUtils.showNotification(this.ime.getApplicationContext(), "DO CORRECT " + oldKey.label + " -> " + (newKey.code == Key.CODE_SPACE ? spaceLabel : newKey.label));
        }
    }

    /**
     * Fires on every call while the state is 1 or 2, and leaves the state unchanged.
     */
    final void applyPendingCorrection() {
        switch (this.state) {
            case 1:
                this.ime.keyCorrection.setCorrected(true);
                this.ime.keyLogger.recordCorrectKeySuggestionUsed();
                return;
            case 2:
                this.ime.keyCorrection.setCorrected(true);
                this.ime.keyLogger.recordCorrectKeySuggestionUsed();
                return;
            default:
                return;
        }
    }

    /**
     * The first abort after a typed key only clears hasTypedKey; later aborts reset everything
     * unless the state is 3, 4 or 5 or a skip is pending.
     */
    final void onTypingAborted() {
        if (this.hasTypedKey) {
            this.hasTypedKey = false;
        } else if (this.state != 3 && this.state != 4 && this.state != 5) {
            if (this.skipNextEvent) {
                this.skipNextEvent = false;
                return;
            }
            this.state = 0;
            this.lastTypedText = "";
            this.hasTypedKey = false;
            this.ime.keyCorrection.setCorrected(false);
        }
    }

    final void onCancelCorrection() {
        applyPendingCorrection();
        // Only state 2 moves on; other states just get the pending correction applied.
        if (this.state == 2) {
            this.state = 4;
            this.skipNextEvent = true;
        }
    }

    /**
     * Only gates the move from 0 to 5 in onTextChanged; setLoggingEnabled writes the same flag.
     */
    final void setCorrectionsEnabled(boolean enabled) {
        this.correctionsEnabled = enabled;
    }

    /** A key was typed while a word is composed. */
    final void onKeyInput() {
        hasTypedKey = true;
    }

    /** Corrections are logged only when the remote setting allows it. */
    final void setLoggingEnabled(boolean enabled) {
        correctionsEnabled = enabled;
    }
}
