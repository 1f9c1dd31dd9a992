package com.quadeno.inputmethod.labankey.utils;

import android.util.Log;

import com.quadeno.inputmethod.labankey.LatinImeLogger;

/**
 * This class encapsulates the range of word text, under the cursor.
 */
public final class TextRange {
    public final boolean isInWord;

    /**
     * For example, word start 3 and cursor 5 gives 2.
     */
    public final int getCursorOffsetInWord() {
        return cursorIndex - wordStartIndex;
    }

    /**
     * Chars from the cursor to the word end; 0 when the cursor is at the end.
     */
    public final int getCharsAfterCursor() {
        return wordEndIndex - cursorIndex;
    }

    /**
     * The text between the word start and end indices.
     */
    public final CharSequence wordAtCursor;
    /**
     * Index of word start point.
     */
    private final int wordStartIndex;
    /**
     * Index of cursor point
     */
    private final int cursorIndex;
    /**
     * Index of word end point.
     */
    private final int wordEndIndex;
    private final CharSequence text;
    private static boolean debugEnabled;

    /**
     * Initializes TextRange
     *
     * @param textAtCursor   the text around the cursor.
     * @param wordStartIndex index of word start point.
     * @param wordEndIndex   index of word end point.
     * @param cursorIndex    index of cursor point.
     */
    public TextRange(CharSequence textAtCursor, int wordStartIndex, int wordEndIndex, int cursorIndex, boolean isInWord) {
        // Enforces 0 <= wordStart <= cursor <= wordEnd <= length; a violation throws before any
        // field is set.
        if (wordStartIndex < 0 || cursorIndex < wordStartIndex || cursorIndex > wordEndIndex || wordEndIndex > textAtCursor.length()) {
            throw new IndexOutOfBoundsException();
        }
        this.text = textAtCursor;
        this.wordStartIndex = wordStartIndex;
        this.wordEndIndex = wordEndIndex;
        this.cursorIndex = cursorIndex;
        this.isInWord = isInWord;
        this.wordAtCursor = textAtCursor.subSequence(this.wordStartIndex, this.wordEndIndex);

        // Static, so every construction resets the flag for all instances.
        debugEnabled = LatinImeLogger.DEBUG;

        if (debugEnabled) {
            Log.e("TextRange", "textAtCursor: " + textAtCursor + "\n mWordAtCursorStartIndex: " + this.wordStartIndex + "\n  mWordAtCursorEndIndex: "
                    + this.wordEndIndex + "\n  mWord: " + this.wordAtCursor);
        }
    }

    /** Characters of the word before the cursor. */
    public final int charsBeforeCursor() {
        return cursorIndex - wordStartIndex;
    }

    public final int getNumberOfCharsInWordBeforeCursor() {
        return cursorIndex - wordStartIndex;
    }

    /** Offset of the word start before the cursor. */
    public final int getOffset() {
        return cursorIndex - wordStartIndex;
    }

    public final int getLength() {
        return wordEndIndex - wordStartIndex;
    }
}
