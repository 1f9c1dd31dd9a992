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
    private boolean isActive;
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
        isActive = true;
    }

    public void deactivate() {
        isActive = false;
    }

    public final CharSequence displayText = null;

    /**
     * True only while active, with a non-empty committed word that differs from the typed one. For
     * example, typed "teh" and committed "the" give true, and the same record gives false after
     * deactivate.
     */
    public boolean hasCorrection() {
        return isActive && !TextUtils.isEmpty(committedWord)&&
                !TextUtils.equals(typedWord, committedWord);
    }

}
