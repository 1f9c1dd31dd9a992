/*
 * Record of the word last committed: its code points, touch pointers, and typed, committed and
 * composing strings, plus a few mutable flags. hasCorrection reports whether committing replaced
 * what was typed, until deactivate switches that off.
 */
package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;

public final class LastComposedWord {
    public final int[] codePoints;
    /**
     * Always allocated; the constructor fills it from inputPointers only when that argument is
     * non-null, so the field is never null, even for EMPTY.
     */
    public final InputPointers pointers = new InputPointers(48);
    public final String typedWord;
    public final String committedWord;
    public String suggestion;
    public boolean wasAutoCorrected;
    public boolean active;
    public boolean isCommitted;
    public int cursorOffset = 0;
    public final String composingWord;

    public static final LastComposedWord EMPTY = new LastComposedWord(
            null /* codePoints */, null /* inputPointers */, "" /* typedWord */, ""/* committedWord */, "");

    public LastComposedWord(final int[] codePoints, final InputPointers inputPointers,
                            final String typedWord, final String committedWord,
                            final String composingWord) {
        this.codePoints = codePoints;
        if (inputPointers != null) {
            this.pointers.copy(inputPointers);
        }
        this.typedWord = typedWord;
        this.committedWord = committedWord;
        this.composingWord = composingWord;
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public final CharSequence displayText = null;

    /**
     * True only while active, with a non-empty committed word that differs from the typed one. For
     * example, typed "teh" and committed "the" give true, and the same record gives false after
     * deactivate.
     */
    public boolean hasCorrection() {
        return active && !TextUtils.isEmpty(committedWord)&&
                !TextUtils.equals(typedWord, committedWord);
    }

    /** How the word was committed (the separator key code or commit kind) and the separator text. */
    public int commitType;
    public String separator = "";
    /** The word before this one, and the score of the suggestion that was committed. */
    public String previousWord;
    public int score;
    /** Undo state: the commit can be undone by a backspace until another key arrives. */
    public boolean canUndo;
    public boolean isPendingUndo;
    public boolean isPending;
    public boolean reverted;
    public boolean justReverted;
    public boolean suppressAutoCorrection;
    public String revertedWord;
    public boolean isSameAsPrevious;

    /** True while the commit is active and replaced or committed a non-empty word, so it can be reverted. */
    public boolean isValid() {
        return active && !TextUtils.isEmpty(committedWord);
    }

    /** Ends the chance to undo this commit. */
    public void clear() {
        active = false;
        canUndo = false;
        isPendingUndo = false;
    }

    /** clear(), and the word no longer counts as committed or reverted. */
    public void reset() {
        clear();
        isCommitted = false;
        reverted = false;
    }

    /** The composing word was finished in the editor; nothing waits for it any more. */
    public void resetComposition() {
        isPending = false;
        isPendingUndo = false;
    }

}
