/*
 * Holds the word being composed: typedWord is its text, while codes and inputPointers record the
 * first 48 code points and their touch coordinates. addCodePoint and deleteLast edit the word and
 * keep codePointCount, the capitalization flag and the trailing apostrophe count in step, and
 * registered listeners hear of text changes, resets and finished words. setWordFromSequence and
 * applyGesture rebuild the word from text using key centres, and finishComposingWord and
 * commitWord turn it into a LastComposedWord before clearing the word state. The public fields
 * near the end are set by the input method while a word is composed, with isVerifiedWithEditor
 * tracking whether the word still matches the editor.
 */
package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.report.KeyLogger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A place to store the currently composing word.
 */
public class WordComposer {
    protected final InputPointers inputPointers = new InputPointers(48);

    private ArrayList<WordComposer$ComposerListener> listeners = new ArrayList<>();

    /**
     * Fixed at 48 entries; code points past the 48th go only into typedWord.
     */
    protected int[] codes;
    public StringBuilder typedWord;
    protected CharSequence overriddenWord;
    /**
     * Number of consecutive apostrophes at the end of typedWord, e.g. 2 for "rock''".
     */
    protected int trailingQuoteCount;

    /**
     * Cached count of code points in typedWord; isComposing relies on it, so updateCodePointCount
     * must run after every change to typedWord.
     */
    protected int codePointCount;
    protected WordComposer$RichICCallback callback;
    protected int inputStyle;

    protected boolean capitalized, inGesture, active;
    private boolean batchMode;

    protected GestureLogic gestureLogic;

    public WordComposer() {
        codes = new int[48];
        typedWord = new StringBuilder(48);
        overriddenWord = null;
        trailingQuoteCount = 0;
        inGesture = false;
        batchMode = false;
        active = true;
        updateCodePointCount();
    }

    /**
     * The copy gets its own arrays and builder but starts with no listeners, no overridden word,
     * not in batch mode and active.
     */
    public WordComposer(WordComposer composer) {
        codes = Arrays.copyOf(composer.codes, composer.codes.length);
        typedWord = new StringBuilder(composer.typedWord);
        inputPointers.copy(composer.inputPointers);
        capitalized = composer.capitalized;
        inputStyle = composer.inputStyle;
        trailingQuoteCount = composer.trailingQuoteCount;
        inGesture = composer.inGesture;
        batchMode = false;
        active = true;
        updateCodePointCount();
    }

    public final boolean isBatchMode() {
        return batchMode;
    }

    public boolean isGestureTyping() {
        return inGesture;
    }

    public final boolean isComposing() {
        return codePointCount > 0;
    }

    public final String getTypedWord() {
        return typedWord.toString();
    }

    protected final void notifyTypedWordChanged(final StringBuilder typedWord) {
        if (!listeners.isEmpty()) {
            for (WordComposer$ComposerListener listener : listeners) {
                listener.onTextChanged(typedWord);
            }
        }
    }

    public final int getCodePointCount() {
        return codePointCount;
    }

    protected void updateCodePointCount() {
        codePointCount = typedWord.codePointCount(0, typedWord.length());
    }

    /**
     * The capitalalize argument is not read; capitalization is derived from the code points
     * themselves.
     */
    public void addCodePoint(final int codePoint, final int x, final int y, boolean capitalalize) {
        final int size = codePointCount;

        typedWord.appendCodePoint(codePoint);

        updateCodePointCount();

        // The index is the code point count before this append, so only the first 48 code points
        // reach codes and inputPointers.
        if (size < 48) {
            // Control characters below 32 are stored as they are; others are lowercased, so "A" is
            // stored as 'a'.
            codes[size] = codePoint < 32 ? codePoint : Character.toLowerCase(codePoint);
            if (!inGesture) {
                // During a gesture no per-key pointer is recorded.
                inputPointers.addPointer(size, x, y, 0, 0 );
            }
        }

        // The flag is true only when the first code point is upper case and none after it is:
        // "Cat" stays true, while "CAt" turns it false at the 'A'.
        if (size == 0) {
            capitalized = Character.isUpperCase(codePoint);
        } else {
            capitalized = capitalized && ! Character.isUpperCase(codePoint);
        }

        Character.isUpperCase(codePoint);
        Character.isDigit(codePoint);

        // Any non-apostrophe restarts the count, so "it's" ends with 0 and "its'" with 1.
        if ('\'' == codePoint) {
            ++trailingQuoteCount;
        } else {
            trailingQuoteCount = 0;
        }

        overriddenWord = null;
    }

    public final void setOverriddenWord(final String word) {
        overriddenWord = word;
    }

    /**
     * Starts with reset, so listeners get onComposerReset before the new word is built.
     */
    public final void setWordFromSequence(CharSequence text, final Keyboard keyboard) {
        reset();
        int len = text.length();
        int pos = 0;
        while (pos < len) {
            final int codePoint = Character.codePointAt(text, pos);
            final int x, y;
            Key key;

            // Each code point is placed at its key's centre, e.g. a key at x 100 with width 40
            // gives x 120; with no keyboard or no matching key both coordinates are -1.
            if ((keyboard != null) && ((key = keyboard.getKey(codePoint)) != null)) {
                x = key.getX() + key.width / 2;
                y = key.getY() + key.height / 2;
            }
            else {
                x = -1;
                y = -1;
            }

            addCodePoint(codePoint, x, y, true);
            pos = Character.offsetByCodePoints(text, pos, 1);
        }
    }

    public void onUpdate() {}

    /**
     * Unlike finishComposingWord, this notifies onComposerReset and clears batch mode.
     */
    public void reset() {
        typedWord.setLength(0);
        overriddenWord = null;
        capitalized = false;
        trailingQuoteCount = 0;
        inGesture = false;
        batchMode = false;
        updateCodePointCount();
        if (!listeners.isEmpty()) {
            for (WordComposer$ComposerListener listener : listeners) {
                listener.onComposerReset();
            }
        }
    }

    public void deleteLast() {
        // Listeners receive the live builder before the deletion, so a listener that keeps the
        // reference later sees the shortened word.
        notifyTypedWordChanged(typedWord);
        final int size = codePointCount;

        if (size > 0) {
            final int length = typedWord.length();
            // The char length can never be below the code point count, so this throws only if the
            // cached count is stale.
            if (length < size) {
                throw new RuntimeException("In WordComposer: mCodes and mTypedWords have non-matching lengths");
            } else {
                int i = typedWord.codePointBefore(length);

                if (Character.isSupplementaryCodePoint(i)) {
                    typedWord.delete(length - Character.charCount(i), length);
                } else {
                    typedWord.deleteCharAt(length - 1);
                }

                Character.isUpperCase(i);
                Character.isDigit(i);
                updateCodePointCount();
            }
        }

        if (codePointCount == 0) {
            capitalized = false;
        }

        // A positive count means the removed code point was an apostrophe; otherwise the trailing
        // apostrophes of what remains are counted again, e.g. deleting 'b' from "a'b" leaves "a'"
        // with a count of 1.
        if (trailingQuoteCount > 0) {
            --trailingQuoteCount;
        } else {
            int i = typedWord.length();
            while (i > 0) {
                i = typedWord.offsetByCodePoints(i, -1);

                if ('\'' != typedWord.codePointAt(i)) {
                    break;
                }
                ++trailingQuoteCount;
            }
        }
        overriddenWord = null;
    }

    public void onEndBatch() {
    }

    /**
     * True only for input styles 1 and 5.
     */
    public boolean isSpecialInputStyle() {
        return inputStyle == 5 || inputStyle == 1;
    }

    public final void setBatchMode(boolean b) {
        batchMode = b;
    }

    public final void addListener(WordComposer$ComposerListener listener) {
        listeners.add(listener);

    }

    public final void removeListener(WordComposer$ComposerListener listener) {
        listeners.remove(listener);
    }

    public int getTrailingQuoteCount() {
        return trailingQuoteCount;
    }

    public final int computeSuggestionScore(final int[] suggestedWordCodes, boolean lowerCasePriority) {
        String typedWord = this.typedWord.toString();
        int typedWordCodeLength = typedWord.length();

        // Trailing apostrophes are left out
        int offsetEnd = typedWord.length() - 1;
        // Walks back over trailing apostrophes: for "dont''" offsetEnd is 5 and i stops at 3, so 2
        // chars are dropped and the length becomes 4.
        int i = offsetEnd;
        for (; i >= 0 && typedWord.charAt(i) == '\''; --i) {
        }

        typedWordCodeLength -= offsetEnd - i;
        // An empty word or one made only of apostrophes returns 0 without touching
        // suggestedWordCodes.
        if (typedWordCodeLength <= 0) return 0;

        // Returns -1 when the trimmed word has more code points than the destination array can
        // hold.
        if (Character.codePointCount(typedWord, 0, typedWordCodeLength) > suggestedWordCodes.length) {
            return -1;
        }

        return StringUtils.copyCodePoints(suggestedWordCodes, typedWord, typedWordCodeLength, lowerCasePriority);
    }

    /**
     * lastWord is passed to KeyLogger and to every listener's onWordFinished before any state is
     * cleared.
     */
    public final LastComposedWord finishComposingWord(int composingSuggestionsCount, String lastWord, String prevWord) {
        KeyLogger.getInstance().addWordTypingTime(LabanKeyUtils.countWords(lastWord));
        if (!listeners.isEmpty()) {
            for (WordComposer$ComposerListener listener : listeners) {
                listener.onWordFinished(lastWord.toString());
            }
        }
        codes = new int[48];
        // The record is built from typedWord and inputPointers before inputPointers is reset.
        LastComposedWord lcw = new LastComposedWord(null, inputPointers, typedWord.toString(), lastWord, typedWord.toString());
        lcw.previousWord = prevWord;

        inputPointers.reset();

        // A composing suggestion count of 1 or 2 keeps the record active; any other count,
        // including 0, deactivates it.
        switch (composingSuggestionsCount) {
            case 2:
            case 1:
                break;
            default: {
                lcw.deactivate();
                break;
            }
        }

        // Word state is cleared here without calling reset, so listeners get no onComposerReset
        // and batchMode stays as it was.
        inGesture = false;
        typedWord.setLength(0);
        trailingQuoteCount = 0;
        capitalized = false;
        updateCodePointCount();
        overriddenWord = null;
        return lcw;
    }

    // ---- Members the input method reads and sets while composing ----

    /** The best suggestion for the composing word, committed by auto-correction. */
    public CharSequence autoCorrection;
    /** The shift/caps state when the first character was typed. */
    public int capsModeAtStart;
    /** Lent by LatinIME for the duration of one add() call. */
    public RichInputConnection inputConnection;
    /** The typed word while its suggestions are computed. */
    public String pendingTypedWord;
    /** False once the editor's text before the word was found not to match it. */
    public boolean isVerifiedWithEditor = true;

    public final boolean isComposingWord() {
        return isComposing();
    }

    /**
     * Delegates to addCodePoint, which ignores the capitalize flag.
     */
    public final void add(final int codePoint, final int x, final int y, final boolean capitalize) {
        addCodePoint(codePoint, x, y, capitalize);
    }

    /**
     * Besides reset, marks the word as verified again and drops the auto-correction;
     * pendingTypedWord is left as it is.
     */
    public final void resetState() {
        reset();
        isVerifiedWithEditor = true;
        autoCorrection = null;
    }

    public final void clearComposing() {
        resetState();
    }

    public final String getComposingText() {
        return getTypedWord();
    }

    public final String getPendingWord() {
        // Falls back to the live typed word when no word is held for suggestion computation.
        return pendingTypedWord != null ? pendingTypedWord : getTypedWord();
    }

    public final void markTextMismatch() {
        isVerifiedWithEditor = false;
    }

    /** The word goes to the editor: it was checked against the editor text for this commit. */
    public final void onCommit() {
        isVerifiedWithEditor = true;
    }

    /** The cursor moved: the composing word must be verified against the editor again. */
    public final void onSelectionUpdated() {
        isVerifiedWithEditor = false;
    }

    /** True when the typed word is one of the user's shortcuts. */
    public final boolean hasShortcutExpansion() {
        final String word = getTypedWord();
        if (word.isEmpty()) return false;
        // Matching ignores case; shortcuts come from the IME behind the lent inputConnection, or
        // the LatinIME singleton when none is set.
        for (final ShortcutDefinition def : ShortcutManager.getShortcuts(
                inputConnection != null ? inputConnection.getLatinIme() : LatinIME.getInstance())) {
            if (word.equalsIgnoreCase(def.shortcut)) return true;
        }
        return false;
    }

    /** The gesture result replaces the composing word. */
    public final void applyGesture(final String text, final Keyboard keyboard) {
        setWordFromSequence(text, keyboard);
        // Set after setWordFromSequence because its reset clears the flag; while the flag is false
        // during the adds, a pointer is recorded at each key centre.
        inGesture = true;
    }

    /**
     * Ends the word: returns the record of the commit. separatorKey is the commit kind (2 marks an
     * auto-correction); commitSource is the separator typed after the word.
     */
    public final LastComposedWord commitWord(final int separatorKey, final String committedWord,
            final String commitSource) {
        // Read before finishComposingWord, which empties typedWord.
        final String typed = getTypedWord();
        // Passing 2 as the suggestion count means the returned record is never deactivated here.
        final LastComposedWord lcw = finishComposingWord(2, committedWord, null);
        lcw.commitType = separatorKey;
        lcw.separator = commitSource;
        // Example: typed "teh" committed as "the" with kind 2 is auto-corrected and undoable; the
        // same commit with another kind is neither.
        lcw.wasAutoCorrected = separatorKey == 2 && !typed.equals(committedWord);
        lcw.canUndo = lcw.wasAutoCorrected;
        autoCorrection = null;
        return lcw;
    }

    /** Copies the composing word's code points into codes (at most its length); returns how many. */
    public final int fillCodes(final int[] codes, final boolean lowerCase) {
        // The length is counted in UTF-16 chars of typedWord, capped at the destination's size.
        final int length = Math.min(typedWord.length(), codes.length);
        return StringUtils.fillCodePoints(codes, typedWord, length, lowerCase);
    }

    /** Marks the composer in use for the current word. */
    public void setActive() {
        active = true;
    }

    /** The word is finished; a plain composer keeps no state beyond the word (VietComposer clears its engine). */
    public void finishWord() {
    }
}
