/*
 * Wraps the editor's InputConnection for the input method and keeps a local mirror of the
 * committed text before the cursor, the composing text and the selection, so most reads can be
 * answered without a round trip to the editor. Edits such as commits, deletions, composing updates
 * and key events change the mirror first and then go to the connection when one is held. Reads go
 * back to the editor when the cached selection is -1, meaning unknown, or when the mirror is too
 * short. resetSelectionState and reloadTextCache refill the mirror from up to 1024 editor
 * characters. On top of this sit the text analyses: the word range at the cursor, caps mode,
 * auto-correct eligibility, recent-word lists and replacement of the last words. Some methods
 * fetch the current connection from the parent LatinIME before they use it, while others reuse the
 * one fetched last.
 */
package com.quadeno.inputmethod.labankey;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuggestionSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.quadeno.inputmethod.labankey.utils.InputConnectionCompatUtils;
import com.quadeno.inputmethod.labankey.SpacingAndPunctuations;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.utils.TextRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Receives composer callbacks through WordComposer$RichICCallback and turns each of them into a
 * commit or a finish-composing call on this connection.
 */
public final class RichInputConnection implements WordComposer$RichICCallback {
    /**
     * The composingTextStyle setting value that selects the highlighted composing text in
     * updateComposingText; it is static and public, so changing it affects every instance.
     */
    public static int highlightMode = 1;
    /**
     * Log tag shared by the slow-call, batch-edit and connection warnings.
     */
    private static final String TAG = "RichInputConnection";
    // Names of the operations, indexed by the operation id passed to logSlowCall.
    private static final String[] OPERATION_NAMES = {"GET_TEXT_BEFORE_CURSOR", "GET_TEXT_AFTER_CURSOR",
            "GET_WORD_RANGE_AT_CURSOR", "RELOAD_TEXT_CACHE"};

    static {
        TimeUnit.MINUTES.toMillis(10L);
    }

    /**
     * Source of the current InputConnection, the settings and the word composer.
     */
    private final LatinIME mParent;
    /**
     * Last connection fetched from the parent; null means not connected, and the methods that
     * don't refetch it act on this value.
     */
    private InputConnection inputConnection;
    /**
     * Nesting depth of beginBatchEdit calls; only the transitions between 0 and 1 reach the
     * editor.
     */
    private int mNumBatchEdits;
    // A cache to avoid retrieving the same text over and over again.
    private int selectionStart;
    /**
     * Both selection ends hold -1 when the position is unknown, which makes getRecentText ask the
     * editor instead of the cache.
     */
    private int selectionEnd;
    /**
     * Committed text before the cursor, without the composing text; reloadTextCache and
     * resetTextCache lock on this builder while they replace its contents.
     */
    private final StringBuilder textBeforeCursor = new StringBuilder();
    /**
     * The composing text that sits right after textBeforeCursor; together the two builders form
     * the text up to the cursor.
     */
    private final StringBuilder composingText = new StringBuilder();
    /**
     * Pending selection ends, -1 when none is set; setPendingSelection stores them and
     * commitPendingSelection or moveCursorToPending apply them.
     */
    private int pendingSelectionStart;
    private int pendingSelectionEnd;
    /**
     * Output buffer of replaceLastWords, emptied at the start of each call and visible to the
     * package.
     */
    StringBuilder replacementText;
    /**
     * One foreground-color span instance, reused for every highlighted composing text.
     */
    private ForegroundColorSpan highlightSpan;
    /**
     * Reused buffer in which commitText adjusts spans before a styled commit; its contents are
     * replaced on each such call.
     */
    private SpannableStringBuilder spannableText = new SpannableStringBuilder();
    private static final Pattern newlinePattern = Pattern.compile("\\n+");
    private static final Pattern whitespacePattern = Pattern.compile("\\s+");
    /**
     * Splits text at tabs, newlines and common punctuation, so the last chunk is the text after
     * the last such mark.
     */
    private static final Pattern punctuationPattern =
            Pattern.compile("\\t|\\n|\\/|\\_|\\.|\\,|\\;|\\:|\\!|\\?|\\)"
                    + "|\\]|\\}|\\(|\\[|\\{|\\*|\\&|\\<|\\>|\\+|\\=|\\|");

    /**
     * Starts with no connection, no batch nesting and both the cached and the pending selection
     * unknown.
     */
    public RichInputConnection(final LatinIME parent) {
        mParent = parent;
        inputConnection = null;
        mNumBatchEdits = 0;
        pendingSelectionStart = -1;
        pendingSelectionEnd = -1;
        selectionStart = -1;
        selectionEnd = -1;
        replacementText = new StringBuilder();
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#463CA7"));
    }

    /**
     * @param operationId the index of the operation name used when logging slow calls.
     * @param n the number of characters to be read.
     * @param flags the flags passed to the input connection.
     * @return the text after the cursor, or null if there is no input connection.
     */
    private CharSequence getTextAfter(final int operationId, final int n, final int flags) {
        // Fetches a fresh connection on each read, so a connection that changed since the last
        // call is picked up.
        inputConnection = mParent.getCurrentInputConnection();
        if (!isConnected()) {
            return null;
        }
        // Times the editor call with the uptime clock and reports it under the operation name when
        // it takes 200 ms or longer.
        final long startTime = SystemClock.uptimeMillis();
        final CharSequence after = inputConnection.getTextAfterCursor(n, flags);
        logSlowCall(operationId, 200L, startTime);
        return after;
    }

    /**
     * @param operationId the index of the operation name used when logging slow calls.
     * @param n the number of characters to be read.
     * @param flags the flags passed to the input connection.
     * @param timeout the duration above which the call is logged as slow.
     * @return the text before the cursor, or null if there is no input connection.
     */
    private CharSequence getTextBefore(final int operationId, final int n, final int flags, final long timeout) {
        // Same as getTextAfter, but the caller picks the slow-call threshold; reloadTextCache
        // passes 1000 ms for its larger read.
        inputConnection = mParent.getCurrentInputConnection();
        if (!isConnected()) {
            return null;
        }
        final long startTime = SystemClock.uptimeMillis();
        final CharSequence before = inputConnection.getTextBeforeCursor(n, flags);
        logSlowCall(operationId, timeout, startTime);
        return before;
    }

    /**
     * Letters, word connectors and word symbols belong to a word; digits don't, and
     * getWordRangeAtCursor adds them separately.
     */
    private static boolean isWordCodePoint(final int code, final SpacingAndPunctuations spacingAndPunctuations) {
        return spacingAndPunctuations.isWordConnector(code) || spacingAndPunctuations.isWordSymbol(code)
                || Character.isLetter(code);
    }

    /**
     * operationId indexes OPERATION_NAMES, so it must be 0 to 3; calls under the threshold log
     * nothing.
     */
    private static void logSlowCall(final int operationId, final long threshold, final long startTime) {
        final long duration = SystemClock.uptimeMillis() - startTime;
        if (duration >= threshold) {
            Log.w(TAG, "Slow InputConnection: " + OPERATION_NAMES[operationId] + " took " + duration + " ms.");
            SystemClock.uptimeMillis();
        }
    }

    /**
     * Returns the text before the cursor, from the cache when it holds enough characters.
     *
     * @param n the number of characters to get
     * @param hasSpace whether to read the cached text through a string copy
     * @return a CharSequence containing the text before the cursor
     */
    public final CharSequence getRecentText(final int n, final boolean hasSpace) {
        // Works from the cache, meaning the committed text plus the composing text, and asks the
        // editor only when the cache can't answer.
        final StringBuilder beforeCursorState = textBeforeCursor;
        final StringBuilder lastComposingText = composingText;
        // The cached length is the number of characters the mirror holds up to the cursor.
        int currentLength = beforeCursorState.length() + lastComposingText.length();
        String textType;

        if (hasSpace) {
            textType = beforeCursorState.toString();
            currentLength = textType.length() + lastComposingText.length();
        } else {
            textType = null;
        }
        // A shorter cache is enough when it reaches the start of the text: with 10 cached
        // characters, n = 40 and selectionStart = 10 the cache is used, but with selectionStart =
        // 100 the editor is asked. An unknown position always goes to the editor.
        if (-1 == selectionStart || (currentLength < n && currentLength < selectionStart)) {
            // The cache is unknown or too short: ask the editor.
            return getTextBefore(0, n, 0, 200L);
        }
        final StringBuilder cacheString;
        if (hasSpace) {
            cacheString = new StringBuilder(textType);
        } else {
            cacheString = new StringBuilder(beforeCursorState);
        }
        // Composing text comes after the committed text, so the result ends exactly at the cursor.
        cacheString.append(lastComposingText.toString());
        // Keep only the last n characters.
        if (cacheString.length() > n) cacheString.delete(0, cacheString.length() - n);
        return cacheString;
    }

    /**
     * Finds the word around the cursor from 40 characters read on each side. It returns null when
     * there is no connection or either read fails.
     */
    public final TextRange getWordRangeAtCursor(final SpacingAndPunctuations spacingAndPunctuations) {
        final LatinIME ime = mParent;
        inputConnection = ime.getCurrentInputConnection();
        if (!isConnected()) {
            return null;
        }
        // Only 40 characters are read on each side, so a longer word is cut at that window.
        final int n = 40;
        final CharSequence before, after;
        // Flag 1 is GET_TEXT_WITH_STYLES, so both halves can come back as Spanned with their
        // suggestion spans.
        before = getTextBefore(2, n, 1, 200L);
        after = getTextAfter(2, n, 1);
        if ((before == null) || (after == null)) {
            return null;
        }
        // Going backward, skip the word characters before the cursor.
        int startIndexInBefore = before.length();
        // Walks code point by code point so that a surrogate pair is skipped as one unit; the loop
        // stops at index 0 when all of the text before the cursor is word characters.
        while (startIndexInBefore > 0) {
            final int codePoint = Character.codePointBefore(before, startIndexInBefore);
            // Digits count as word characters only while the digitsInWordsMode setting is 1.
            if (isWordCodePoint(codePoint, spacingAndPunctuations)
                    || (ime.getSettingsValues() != null
                            && (ime.getSettingsValues().digitsInWordsMode == 1)
                            && Character.isDigit(codePoint))) {
                startIndexInBefore -= Character.charCount(codePoint);
            } else {
                break;
            }
        }

        // Find last word separator after the cursor
        int endIndexInAfter = -1;
        // endIndexInAfter ends on the first index that isn't a word character, or on
        // after.length(), so it is an exclusive end.
        while (++endIndexInAfter < after.length()) {
            final int codePoint = Character.codePointAt(after, endIndexInAfter);
            if (isWordCodePoint(codePoint, spacingAndPunctuations)
                    || (ime.getSettingsValues() != null
                            && ime.getSettingsValues().digitsInWordsMode == 1
                            && Character.isDigit(codePoint))) {
                endIndexInAfter += Character.charCount(codePoint) - 1; // -1 because we will ++ in the loop
            } else {
                break;
            }
        }
        // The cursor sits at the boundary between the two halves, which is the length of before.
        final int cursorIndexInWord = before.length();
        final boolean hasUrlSpans =
                (before instanceof Spanned
                        && (((Spanned)before).getSpans(startIndexInBefore - 1,
                                cursorIndexInWord + 1, URLSpan.class).length > 0))
                || (after instanceof Spanned && ((Spanned)after).getSpans(
                        -1, endIndexInAfter + 1, URLSpan.class).length > 0);
        // Concatenate both sides by hand, copying only the suggestion spans.
        final CharSequence word;
        final CharSequence[] beforeAndAfter = { before, after };
        boolean hasSpan = false;
        for (final CharSequence chunk : beforeAndAfter) {
            if (chunk instanceof Spanned) {
                hasSpan = true;
                break;
            }
        }
        // Plain text on both sides is concatenated without any span handling.
        if (!hasSpan) {
            final StringBuilder builder = new StringBuilder();
            for (final CharSequence chunk : beforeAndAfter) {
                builder.append(chunk);
            }
            word = builder.toString();
        } else {
            // The concatenated text carries only the SuggestionSpans of each half; other span
            // types are dropped.
            final SpannableString spannable = new SpannableString(before.toString()
                    + after.toString());
            int currentStart = 0;
            for (final CharSequence chunk : beforeAndAfter) {
                // currentStart is the offset of the chunk in the joined text: 0 for before and
                // before.length() for after.
                final int currentEnd = currentStart + chunk.length();
                if (chunk instanceof Spanned) {
                    final Spanned spanned = (Spanned)chunk;
                    final Object[] spans = spanned.getSpans(0, chunk.length(), SuggestionSpan.class);
                    for (final Object span : spans) {
                        final int spanFlags = spanned.getSpanFlags(span);
                        // Drop the paragraph and point/mark bits of the flags.
                        final int filteredFlags = spanFlags & (~(Spanned.SPAN_PARAGRAPH
                                | Spanned.SPAN_POINT_MARK));
                        int intermediateStart = spanned.getSpanStart(span);
                        int intermediateEnd = spanned.getSpanEnd(span);
                        // Span bounds are clamped to the chunk, so a span reaching past the read
                        // window ends at the chunk edge.
                        if (intermediateStart < 0) intermediateStart = 0;
                        if (intermediateEnd > chunk.length()) intermediateEnd = chunk.length();
                        spannable.setSpan(span, currentStart + intermediateStart,
                                currentStart + intermediateEnd, filteredFlags);
                    }
                }
                currentStart = currentEnd;
            }
            word = new SpannedString(spannable);
        }
        // Indices refer to the joined text. For before "say hel" and after "lo world", the start
        // is 4, the end is 2 + 7 = 9 and the cursor is at 7, which gives "hello"; the last flag is
        // true because 9 > 4, meaning the range isn't empty.
        return new TextRange(word, startIndexInBefore, endIndexInAfter + cursorIndexInWord,
                cursorIndexInWord, endIndexInAfter + cursorIndexInWord > startIndexInBefore);
    }

    /**
     * A collapsed cursor has equal ends; an unknown position (-1, -1) also counts as no selection.
     */
    public final boolean hasSelection() {
        return selectionEnd != selectionStart;
    }

    /**
     * A pending cursor with equal ends counts as no pending selection, so commitPendingSelection
     * ignores it.
     */
    public final boolean hasPendingSelection() {
        return pendingSelectionStart != pendingSelectionEnd;
    }

    /**
     * @return true if the new selection matches what the cache expects, false if the cache
     * should be reset.
     */
    public final boolean isSelectionInRange(final int oldSelStart, final int newSelStart,
            final int oldSelEnd, final int newSelEnd) {
        // Checks three cases in order. With the cache at 10, old start 5 and new start 8 (both
        // ends collapsed), (10 − 8) × (8 − 5) = 6 ≥ 0 gives true; a new start of 12 gives (10 −
        // 12) × (12 − 5) = −14 and false. A zero product, meaning the new cursor lands on either
        // end, also counts as in range.
        if (selectionStart == newSelStart && selectionEnd == newSelEnd) {
            // Our cache is up to date. Nothing to do.
            return true;
        }
        if (selectionStart == oldSelStart && selectionEnd == oldSelEnd
                && (oldSelStart != newSelStart || oldSelEnd != newSelEnd)) {
            // The selection moved away from the position the cache knows.
            return false;
        }
        // The new selection is a cursor lying between the old position and the cached one.
        return newSelStart == newSelEnd &&
                (selectionStart - newSelStart) * (newSelStart - oldSelStart) >= 0 &&
                (selectionEnd - newSelEnd) * (newSelEnd - oldSelEnd) >= 0;
    }

    /**
     * Returns true if there is an input connection, or false otherwise.
     */
    public final boolean isConnected() {
        // Only tests the last connection fetched; it doesn't ask the parent for a new one.
        return inputConnection != null;
    }

    public final boolean isSelectionAtStart() {
        // Tests only the selection start, unlike isCursorAtStart, which needs both ends at 0.
        return selectionStart == 0;
    }

    public final boolean isAtEnd() {
        // Reads one character after the cursor; having no connection also counts as being at the
        // end.
        final CharSequence after = getTextAfter(1, 1, 1);
        return after == null || after.length() <= 0;
    }

    /**
     * @return the extracted text of the editor, monitoring further changes, or null if there
     * is no input connection.
     */
    public final ExtractedText getExtractedTextFull() {
        // Uses the last connection fetched; the monitor flag asks the editor to report later
        // changes of the extracted text.
        if (!isConnected()) {
            return null;
        }
        return inputConnection.getExtractedText(new ExtractedTextRequest(), InputConnection.GET_EXTRACTED_TEXT_MONITOR);
    }

    /**
     * @return true if we believe the surrounding text is safe to auto-correct
     */
    public final boolean isEligibleForAutoCorrect(final int inputType, final int flags,
                                                  final SpacingAndPunctuations spacingAndPunctuations) {
        // Input types 2 and above are never eligible, and type 1 is eligible only when flags is 0
        // or less.
        if (inputType >= 2) {
            return false;
        }
        if (inputType == 1 && flags > 0) {
            return false;
        }
        // The text runs back to the last sentence terminator or newline. It is eligible only when
        // it holds at most one run of letters and digits, with nothing but spaces around it. "Hi.
        // hello " gives true; "Hi. hello world" gives false.
        final CharSequence text = getRecentText(194, true);
        if (null == text) return false;
        int spaceCount = 0;
        boolean hasSpace = false, hasWords = false;
        // Scans backward from the cursor, so the first terminator met ends the scan and earlier
        // text is ignored.
        for (int i = text.length() - 1; i >= 0; i--) {
            final char c = text.charAt(i);
            // Any of these symbols anywhere in the scanned text makes it ineligible at once.
            if ("@,&/#:;-()\"\'\\+%".indexOf(c) != -1) return false;
            // A terminator or newline outside a word ends the scan with the text still eligible.
            if (spacingAndPunctuations.isSentenceTerminator(c) || c == '\n') {
                break;
            }
            // Any other non-space character that isn't a letter or digit makes the text
            // ineligible.
            if (!Character.isSpaceChar(c)) {
                if (!Character.isLetterOrDigit(c)) return false;
                // Skip the rest of the word
                for (; i >= 0; i--) {
                    // The inner loop starts on the current character and walks to the first
                    // non-letter-or-digit; a terminator directly before a word returns true, as in
                    // "Hi.world".
                    final char nextC = text.charAt(i);
                    if (spacingAndPunctuations.isSentenceTerminator(nextC) || nextC == '\n') {
                        return true;
                    }
                    if (!Character.isLetterOrDigit(nextC)) break;
                }
                // A second word separated by spaces from the first makes the text ineligible.
                if (hasWords && hasSpace) return false;
                hasWords = true;
                // i now points at the character that stopped the word; i++ cancels the outer i--
                // so that this character is examined next.
                i++;
                continue;
            }
            // Three or more spaces after a word also end the scan as ineligible; a second word
            // returns false anyway, so the outcome matches.
            spaceCount++;
            if (hasWords && hasSpace && spaceCount > 2) {
                return false;
            }
            hasSpace = true;
        }

        return true;
    }

    /**
     * Send the specified action to the input connection as if it was performed by the user.
     */
    public final void performEditorAction(final int actionId) {
        // Fetches the current connection first; without one the action is dropped.
        inputConnection = mParent.getCurrentInputConnection();
        if (isConnected()) {
            inputConnection.performEditorAction(actionId);
        }
    }

    public final void replaceLastWords(final String original) {
        // Compares the space-separated words of original with the last three words before the
        // cursor and rewrites the ones that differ.
        replacementText.setLength(0);
        // Reads up to 485 characters without the string copy; nothing happens when the text is
        // empty or can't be read.
        final CharSequence before = getRecentText(485, false);
        if (null == before || before.length() == 0) return;
        int i = before.length() - 1;
        int wordsFoundCount = 0;
        // Returns when the text ends in two or more non-letter characters, so at most one trailing
        // space or mark is allowed after the last word.
        while (0 <= i) {
            final char c = before.charAt(i);
            if (!Character.isLetter(c)) {
                wordsFoundCount++;
            } else {
                break;
            }
            if (wordsFoundCount >= 2) return;
            i--;
        }
        final ArrayList<String> replacementWords = new ArrayList<>();
        // Only the last line is split into words, so words above a newline are never replaced.
        final String[] lines = newlinePattern.split(before);
        String[] words;
        if (lines != null && lines.length > 0) {
            final String beforeCursor = lines[lines.length - 1];
            words = whitespacePattern.split(beforeCursor);
        } else {
            // Text made only of newlines splits into an empty array, and no words are collected.
            words = lines;
        }

        // Keeps at most the last three words; an original of more than three words therefore
        // returns at the size check below.
        final int fromPos = words.length - 3;
        final int toPos = words.length - 1;

        final int fromIndex = fromPos >= 0 ? fromPos : 0;
        int index = 0;

        // Blank entries, such as the leading "" from whitespace split, are skipped; words are
        // added nearest first.
        for (i = toPos;  i >= fromIndex; --i) {
            if (!words[i].isEmpty()) {
                replacementWords.add(index, words[i]);
                index++;
            }
        }
        // Reversing puts the collected words back in text order.
        Collections.reverse(replacementWords);
        final LatinIME ime = mParent;
        final boolean composing = ime.getWordComposer().isComposingWord();
        final String[] originalWords = original.split(" ");
        // The words are aligned from the end; original can't have more words than were found.
        if (replacementWords.size() < originalWords.length) return;

        i = originalWords.length - 1;
        int j = replacementWords.size() - 1;
        boolean matchSeen = false;
        boolean onlyTrailingChanges = true;
        int changeIndicator = 0;
        // Walks both lists from the cursor backward. A mismatch found after a match, meaning
        // further from the cursor, marks the changes as not only trailing.
        while (i >= 0) {
            if (!originalWords[i].equals(replacementWords.get(j))) {
                changeIndicator++;
                if (matchSeen) {
                    // A change before an unchanged word: the changes are not only at the end
                    onlyTrailingChanges = false;
                }
            } else {
                matchSeen = true;
            }
            i--;
            j--;
        }
        if (changeIndicator > 0) {
            // The composer's code point count is added to the deletion because the composing word
            // is first committed by finishComposing.
            int lengthToDelete = composing ? ime.getWordComposer().codePointCount : 0;
            if (composing) {
                finishComposing();
                ime.getWordComposer().reset();
            }
            if (changeIndicator != originalWords.length && onlyTrailingChanges) {
                // Only the last words changed: replace just those
                i = originalWords.length - 1;
                while (changeIndicator > 0) {
                    lengthToDelete += originalWords[i].length() + 1;
                    // Each word goes in front of the earlier ones followed by a space, so the last
                    // changeIndicator words come out in text order.
                    replacementText.insert(0, originalWords[i]).insert(originalWords[i].length(), " ");
                    i--;
                    changeIndicator--;
                }
            } else {
                // Replace all the words
                for (final String word : originalWords) {
                    lengthToDelete += word.length() + 1;
                    replacementText.append(word).append(" ");
                }
            }
            // Deletion counts the original words' lengths, each plus one for its space, and the
            // new words are then committed with the cursor after them.
            deleteTextBeforeCursor(lengthToDelete);
            commitText(1, replacementText.toString());
        }
    }

    public final void finishComposingCompat() {
        inputConnection = mParent.getCurrentInputConnection();
        if (isConnected()) {
            // Delegates to InputConnectionCompatUtils.callWithFlags on the fresh connection; the
            // caches are left untouched.
            InputConnectionCompatUtils.callWithFlags(inputConnection);
        }
    }

    public final void clearTextBeforeCursor() {
        // Clears only the committed-text cache; the composing text and the selection are left as
        // they are.
        textBeforeCursor.setLength(0);
    }

    @Override
    public final void onComposingStarted() {
        // A new composing word first commits whatever composing text is still pending.
        finishComposing();
    }

    @Override
    public final void onWordFinished(final String word) {
        // The finished word itself is not committed here; only a separating space is, which also
        // moves the cached cursor by one.
        commitText(1, " ");
    }

    public final void beginBatchEdit() {
        // Only the outermost call fetches the connection and starts the editor's batch; deeper
        // calls only log their depth.
        if (++mNumBatchEdits == 1) {
            inputConnection = mParent.getCurrentInputConnection();
            if (isConnected()) {
                inputConnection.beginBatchEdit();
            }
        } else {
            Log.e(TAG, "Nest level too deep : " + mNumBatchEdits);
        }
    }

    public final void commitCompletion(final CompletionInfo completionInfo) {
        CharSequence text = completionInfo.getText();
        if (text == null) text = "";
        textBeforeCursor.append(text);
        // The completion replaces the composing text, so the cursor moves by their length
        // difference: composing "hel" completed to "hello" moves it by 2, and the selection
        // collapses.
        selectionStart += text.length() - composingText.length();
        selectionEnd = selectionStart;
        composingText.setLength(0);
        // Uses the last connection fetched, without refreshing it.
        if (isConnected()) {
            inputConnection.commitCompletion(completionInfo);
        }
    }

    public final void commitCorrection(final CorrectionInfo correctionInfo) {
        if (isConnected()) {
            inputConnection.commitCorrection(correctionInfo);
        }
    }

    /** Same as commitText(int, CharSequence), in InputConnection's argument order. */
    public final void commitText(final CharSequence string, final int newCursorPosition) {
        // Only reorders the arguments for the InputConnection-style call.
        commitText(newCursorPosition, string);
    }

    public final void commitText(final int newCursorPosition, final CharSequence string) {
        // Updates the mirror before sending: the string replaces the composing text, and the
        // cursor moves by their length difference.
        textBeforeCursor.append(string);
        selectionStart += string.length() - composingText.length();
        selectionEnd = selectionStart;
        composingText.setLength(0);
        if (isConnected()) {
            // Plain strings go out unchanged; other CharSequences go through the span pass below.
            if (string instanceof String) {
                inputConnection.commitText(string, newCursorPosition);
            } else {
                // Copies into the reused builder so that span ends can be moved without touching
                // the caller's text.
                spannableText.clear();
                spannableText.append(string);
                // Extend spans that end between the two halves of a surrogate pair.
                final CharacterStyle[] spans = spannableText.getSpans(0, string.length(),
                        CharacterStyle.class);
                for (final CharacterStyle span : spans) {
                    int start = spannableText.getSpanStart(span);
                    int end = spannableText.getSpanEnd(span);
                    int spanFlags = spannableText.getSpanFlags(span);
                    // Only span ends strictly inside the text are checked, which keeps both charAt
                    // calls in bounds.
                    if (end > 0 && end < spannableText.length()) {
                        final char secondLast = spannableText.charAt(end - 1);
                        final char last = spannableText.charAt(end);
                        final boolean firstUnitaryCodePointLast =
                                secondLast >= 0xD800 && secondLast <= 0xDBFF;
                        final boolean secondUnitaryCodePointLast =
                                last >= 0xDC00 && last <= 0xDFFF;
                        if (firstUnitaryCodePointLast && secondUnitaryCodePointLast) {
                            // A span ending between a high surrogate (0xD800–0xDBFF) and its low
                            // surrogate (0xDC00–0xDFFF) is extended by one: an end of 3 with a
                            // pair at 2 and 3 becomes 4, so the span covers the whole character.
                            spannableText.setSpan(span, start, ++end, spanFlags);
                        }
                    }
                }
                // Sends the adjusted copy; it is cleared again on the next styled commit.
                inputConnection.commitText(spannableText, newCursorPosition);
            }
        }
    }

    public final void deleteTextBeforeCursor(final int beforeLength) {
        // Removes characters from the composing text first, then from the committed cache. With
        // composing "ab", cache "xyz" and a length of 4, the remainder is −2: composing becomes
        // empty and the cache becomes "x".
        final int remainingComposingLength = this.composingText.length() - beforeLength;
        if (remainingComposingLength >= 0) {
            this.composingText.setLength(remainingComposingLength);
        } else {
            // The cache length is clamped at 0 when more is deleted than is cached.
            this.composingText.setLength(0);
            // Delete the rest from the text before the cursor.
            this.textBeforeCursor.setLength(Math.max(this.textBeforeCursor.length() + remainingComposingLength, 0));
        }
        // Both selection ends move back by the length; deletion past the start pins the start at 0
        // and keeps the width, so start 2, end 5 and length 4 give 0 and 3.
        if (this.selectionStart > beforeLength) {
            this.selectionStart -= beforeLength;
            selectionEnd -= beforeLength;
        } else {
            selectionEnd -= selectionStart;
            this.selectionStart = 0;
        }
        if (!isConnected()) {
            return;
        }
        // The mirror changes even without a connection; the editor deletes only text before the
        // cursor.
        inputConnection.deleteSurroundingText(beforeLength, 0);
    }

    public final void endBatchEdit() {
        // An unbalanced call only logs; the counter is still decremented.
        if (mNumBatchEdits <= 0) {
            Log.e(TAG, "Batch edit not in progress!");
        }
        // Only the call that brings the depth back to 0 ends the editor's batch.
        if (--mNumBatchEdits == 0) {
            if (isConnected()) {
                inputConnection.endBatchEdit();
            }
        }
    }

    public final void finishComposing() {
        // The composing text becomes committed cache text before the editor is told to finish
        // composing.
        textBeforeCursor.append(composingText);
        composingText.setLength(0);
        if (isConnected()) {
            inputConnection.finishComposingText();
        }
    }

    /**
     * @return the extracted text of the editor, or null if there is no input connection.
     */
    public final ExtractedText getExtractedText() {
        if (!isConnected()) {
            return null;
        }
        // Reads once without monitoring, unlike getExtractedTextFull.
        return inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
    }

    public final StringBuilder getFullText() {
        // Returns a new builder, so changes to it don't reach the cache.
        return new StringBuilder().append(textBeforeCursor).append(composingText);
    }

    public final int getLastCodePoint() {
        final StringBuilder text = textBeforeCursor;
        final int lengthNow = text.length();
        // Returns -1 for an empty cache; otherwise codePointBefore joins a trailing surrogate pair
        // into one code point.
        if (1 > lengthNow) {
            return -1;
        } else {
            return Character.codePointBefore(text, lengthNow);
        }
    }

    public final int getCodePointBefore(final int n) {
        // Returns the code point that ends n characters before the cache end: for "abc", n = 1
        // gives 'b', while n = 3 gives -1 because nothing lies before that index.
        if (1 > textBeforeCursor.length() - n) {
            return -1;
        } else {
            return Character.codePointBefore(textBeforeCursor, textBeforeCursor.length() - n);
        }
    }

    public final int getCapsMode(final int inputType,
                                 final SpacingAndPunctuations spacingAndPunctuations, final boolean hasSpace) {
        // Returns the caps flags of inputType that fit the cursor position, worked out from the
        // cache; hasSpace treats the text as if a space followed it. Without a connection the
        // result is 0.
        inputConnection = mParent.getCurrentInputConnection();
        if (!isConnected()) {
            return 0;
        }
        // While a word is being composed, only character caps apply, plus word caps when hasSpace
        // is set.
        if (!TextUtils.isEmpty(composingText)) {
            if (hasSpace) {
                return inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
            }
            return inputType & TextUtils.CAP_MODE_CHARACTERS;
        }

        final StringBuilder internalText = this.textBeforeCursor;
        // An empty cache away from the start of the text triggers one reload; internalText is the
        // same builder, so a successful reload fills it, and a failed one goes on with the empty
        // text.
        if (TextUtils.isEmpty(internalText) && selectionStart != 0 && !reloadTextCache()) {
            Log.w(TAG, "Unable to connect to the editor. "
                    + "Setting caps mode without knowing text.");
        }

        final String s = internalText.toString();
        // Without word or sentence caps requested, only character caps can apply, at the end.
        if (0 != (inputType & (TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES))) {
            // Position before any opening quotes or punctuation at the end of the text
            int j;
            // j steps back over opening quotes, ¿, ¡ and start punctuation at the end of the text,
            // so a typed opening quote doesn't hide the position before it.
            if (!hasSpace) {
                j = s.length();
                while (j > 0) {
                    final char c = s.charAt(j - 1);
                    if (c != '"' && c != '\'' && c != '\u00bf' && c != '\u00a1'
                            && Character.getType(c) != Character.START_PUNCTUATION) {
                        break;
                    }
                    j--;
                }
            } else {
                // With hasSpace, j is one past the end and i starts at the end, so j != i always
                // holds, as if a space had been typed.
                j = s.length() + 1;
            }
            // Skip the spaces and tabs before that position
            char c = ' ';
            // i steps back over spaces and tabs; c keeps the last character read, or ' ' when
            // nothing was read.
            int i = hasSpace ? j - 1 : j;
            while (i > 0) {
                c = s.charAt(i - 1);
                if (!Character.isSpaceChar(c) && c != '\t') {
                    break;
                }
                i--;
            }
            // At the start of the text, or after whitespace that isn't a space character, such as
            // a newline, all three caps modes apply.
            if (i <= 0 || Character.isWhitespace(c)) {
                // Start of the text or of a line
                if (spacingAndPunctuations.usesExtraCapsRules) {
                    boolean hadNewline = false;
                    // Walks back over the whitespace and remembers any newline. With extra caps
                    // rules, "Dear Sam,\n" ends in a comma on the previous line and gets word caps
                    // only.
                    while (--i >= 0 && Character.isWhitespace(c)) {
                        if ('\n' == c) {
                            hadNewline = true;
                        }
                        c = s.charAt(i);
                    }
                    if (',' == c && hadNewline) {
                        return inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
                    }
                }
                return inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS
                        | TextUtils.CAP_MODE_SENTENCES);
            }
            // j == i means no space lies between the cursor and the previous text, so the cursor
            // is inside a word and only character caps apply.
            if (j != i) {
                // Without sentence caps requested, a preceding space gives character and word
                // caps.
                if (0 == (inputType & TextUtils.CAP_MODE_SENTENCES)) {
                    return inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
                }
                // Closing quotes and end punctuation after a terminator are skipped when the
                // language rules say so, so "end." followed by a closing quote still counts as a
                // sentence end.
                if (spacingAndPunctuations.skipsClosingQuotes) {
                    while (i > 0) {
                        final char prevC = s.charAt(i - 1);
                        if (prevC != '"' && prevC != '\''
                                && Character.getType(prevC) != Character.END_PUNCTUATION) {
                            break;
                        }
                        i--;
                    }
                }
                // i is moved onto the last character before the spaces and quotes.
                if (i > 0) {
                    i--;
                    final char lastC = s.charAt(i);
                    if (spacingAndPunctuations.isSentenceTerminator(lastC)
                            && !spacingAndPunctuations.isAmbiguousTerminator(lastC)) {
                        return inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS
                                | TextUtils.CAP_MODE_SENTENCES);
                    }
                    // A character that is neither a sentence terminator nor an abbreviation
                    // marker, or a marker at the start of the text, gives word caps.
                    if (!spacingAndPunctuations.isAbbreviationMarker(lastC) || i <= 0) {
                        return inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
                    }
                    // Decide whether the marker ends a sentence or an abbreviation.
                    // States: 0 start, 1 letter, 2 marker, 3 letter after marker, 4 digit.
                    final int sentenceCaps = inputType & (TextUtils.CAP_MODE_CHARACTERS
                            | TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES);
                    final int wordCaps = inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
                    // The state tracks the characters walked so far, going backward from the
                    // marker: 0 nothing yet, 1 letters, 2 a marker after letters, 3 one letter before
                    // that marker, 4 digits. Only whitespace right before the marker, a non-digit
                    // before a run of digits, a single letter between markers, or an empty walk
                    // gives word caps. Every other path
                    // gives sentence caps. With extra caps rules, "page 12." gives word caps
                    // because the space precedes the digits.
                    int state = 0;
                    while (i > 0) {
                        i--;
                        final char prevC = s.charAt(i);
                        if (state == 0) {
                            if (Character.isLetter(prevC)) {
                                state = 1;
                            } else if (Character.isWhitespace(prevC)) {
                                return wordCaps;
                            } else if (!Character.isDigit(prevC) || !spacingAndPunctuations.usesExtraCapsRules) {
                                return sentenceCaps;
                            } else {
                                state = 4;
                            }
                        } else if (state == 1) {
                            if (!Character.isLetter(prevC)) {
                                if (!spacingAndPunctuations.isAbbreviationMarker(prevC)) {
                                    return sentenceCaps;
                                }
                                state = 2;
                            }
                        } else if (state == 2) {
                            if (!Character.isLetter(prevC)) {
                                return sentenceCaps;
                            }
                            state = 3;
                        } else if (state == 3) {
                            if (Character.isLetter(prevC)) {
                                state = 1;
                            } else if (spacingAndPunctuations.isAbbreviationMarker(prevC)) {
                                state = 2;
                            } else {
                                return wordCaps;
                            }
                        } else if (state == 4) {
                            if (Character.isLetter(prevC)) {
                                state = 1;
                            } else if (!Character.isDigit(prevC)) {
                                return wordCaps;
                            }
                        }
                    }
                    // When '.' is an abbreviation marker and not a non-ambiguous terminator, "i.e.
                    // " walks e, '.', i and ends in state 3, giving word caps; "end. " stays in
                    // state 1 and gives sentence caps.
                    if (state == 0 || state == 3) {
                        return wordCaps;
                    }
                    return sentenceCaps;
                }
            }
        }
        // Reached when the cursor is inside a word, or when no word or sentence caps were
        // requested.
        return inputType & TextUtils.CAP_MODE_CHARACTERS;
    }

    public final int getSelectionEnd() {
        return this.selectionEnd;
    }

    public final int getSelectionStart() {
        return this.selectionStart;
    }

    public final LatinIME getLatinIme() {
        return mParent;
    }

    public final ArrayList<String> getWordsBeforeCursor(final int currentCursorWords, final boolean isAfterComma) {
        // Returns up to currentCursorWords words after the last punctuation mark, nearest to the
        // cursor first; a word that began with symbols ends the list.
        final ArrayList<String> replacementWords = new ArrayList<>();
        // Reads up to 97 characters; the caller gets an empty list when nothing can be read.
        final CharSequence before = getRecentText(97, true);
        if (null == before) {
            return replacementWords;
        }
        final String beforeWords = before + " ";       // Add a padding space for cases like “word.[CURSOR]”
        // The padding space makes the last chunk exactly " " when the text ends at a punctuation
        // mark, so that case returns no words.
        final String[] chunks = punctuationPattern.split(beforeWords);
        final String lastChunk = chunks[chunks.length - 1];
        if (lastChunk.equals(" ")) return replacementWords;
        // The padding space is removed again before the whitespace split; leading spaces give an
        // empty first entry, which is skipped.
        final String[] wordBeforeCursor =
                whitespacePattern.split(lastChunk.substring(0, lastChunk.length() - 1));

        // After a comma the range starts one word earlier and ends one word before the last. For
        // five words and currentCursorWords 2 this gives indices 2 to 3 instead of 3 to 4.
        int fromIndex = wordBeforeCursor.length - currentCursorWords;
        if (isAfterComma) {
            fromIndex--;
        }
        // The range end is the last word, or the second-last word after a comma.
        int toPos = wordBeforeCursor.length;
        if (isAfterComma) {
            toPos -= 2;
        } else {
            toPos--;
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        // After a comma, a last word that starts with something other than a letter yields an
        // empty list.
        if (isAfterComma && wordBeforeCursor.length > 0) {
            final String potentialWord = wordBeforeCursor[wordBeforeCursor.length - 1];
            if (potentialWord.length() > 0 && !Character.isLetter(potentialWord.codePointAt(0))) {
                return replacementWords;
            }
        }
        // Going backward to iterate on words from near the cursor to the far
        for (int i = toPos; i >= fromIndex; --i) {
            // Empty entries, such as the leading "" of a split that starts with spaces, are
            // skipped.
            if (wordBeforeCursor[i].isEmpty()) continue;
            final int wordLength = wordBeforeCursor[i].length();
            int start = 0;
            // Leading characters that are neither letters nor digits are stripped, so "*foo" is
            // stored as "foo".
            while (start < wordLength && !Character.isLetterOrDigit(wordBeforeCursor[i].codePointAt(start))) {
                start++;
            }
            final String word = wordBeforeCursor[i].substring(start);
            if (!word.isEmpty()) {
                // The index toPos − i stores the word nearest to the cursor first. For "we met,
                // bob and" with 2 words requested, the result is [and, bob].
                replacementWords.add(toPos - i, word);
            }
            // Stop at a word that started with symbols
            if (start > 0) {
                return replacementWords;
            }
        }
        return replacementWords;
    }

    /**
     * Returns up to three words after the last punctuation mark, nearest to the cursor first.
     */
    public final ArrayList<String> getRecentWords() {
        final ArrayList<String> replacementWords = new ArrayList<>();
        final CharSequence before = getRecentText(97, false);

        if (null == before) {
            return replacementWords;
        }
        final String beforeWords = before + " ";
        // Uses the same padding as getWordsBeforeCursor: a last chunk of " " means the text ended
        // at punctuation and gives an empty list; otherwise the padding is removed before the
        // whitespace split.
        String[] wordBeforeCursor = punctuationPattern.split(beforeWords);
        wordBeforeCursor = wordBeforeCursor[wordBeforeCursor.length - 1]
                .equals(" ") ?
                null : whitespacePattern.split(new StringBuilder(wordBeforeCursor[wordBeforeCursor.length - 1])
                .deleteCharAt(wordBeforeCursor[wordBeforeCursor.length - 1]
                        .length() - 1).toString());
        if (wordBeforeCursor == null) {
            return replacementWords;
        }

        // With the three-word window, "ok. see you soon" gives [soon, you, see].
        final int fromPos = wordBeforeCursor.length - 3;
        final int toPos = wordBeforeCursor.length - 1;

        final int fromIndex = fromPos >= 0 ? fromPos : 0;
        int index = 0;

        // Empty split entries are skipped, so fewer than three words can come back.
        for (int i = toPos;  i >= fromIndex; --i) {
            if (wordBeforeCursor[i].isEmpty()) continue;
            replacementWords.add(index, wordBeforeCursor[i]);
            index++;
        }
        return replacementWords;
    }

    /**
     * Returns up to seven words of the last line, nearest to the cursor first, paired with whether
     * the text ends in a letter or digit.
     */
    public final Pair<ArrayList<String>, Boolean> getRecentWordsAndEnding() {
        final ArrayList<String> replacementWords = new ArrayList<>();
        final CharSequence before = getRecentText(485, true);

        if (null == before) {
            return new Pair<>(replacementWords, false);
        }
        // Empty text gives false for the ending flag.
        final boolean isEnding = Character.isLetterOrDigit(before.length() > 0 ? before.charAt(before.length() - 1) : '-');

        // Pattern.split drops trailing empty strings, so for "abc\n" the last line is "abc" and
        // not the empty line after the newline.
        final String[] lines = newlinePattern.split(before);
        String[] wordBeforeCursor;
        if (lines != null && lines.length > 0) {
            final String beforeCursor = lines[lines.length - 1];
            wordBeforeCursor = whitespacePattern.split(beforeCursor);
        } else {
            // Text made only of newlines splits into an empty array, so no words are returned.
            wordBeforeCursor = lines;
        }

        // The window holds at most seven words: "a b c d e f g h" gives [h, g, f, e, d, c, b].
        final int fromPos = wordBeforeCursor.length - 7;
        final int toPos = wordBeforeCursor.length - 1;

        final int fromIndex = fromPos >= 0 ? fromPos : 0;
        int index = 0;

        for (int i = toPos;  i >= fromIndex; --i) {
            if (wordBeforeCursor[i].isEmpty()) continue;
            replacementWords.add(index, wordBeforeCursor[i]);
            index++;
        }
        return new Pair<>(replacementWords, isEnding);
    }

    /**
     * Returns how far the word before the cursor extends back, or -1 if the editor's text and
     * the cached text disagree about that word.
     */
    public final int getCursorWordOffset(final SpacingAndPunctuations spacingAndPunctuations) {
        // Returns the length of the word that ends at the cursor in the editor, or -1 when there
        // is no connection, no word right before the cursor, or a word that differs from the one
        // in the cache.
        final LatinIME ime = mParent;
        inputConnection = ime.getCurrentInputConnection();
        if (!isConnected()) {
            return -1;
        }
        final CharSequence before;
        // Reads 40 styled characters; this walk counts only letters, connectors and word symbols,
        // not digits.
        before = getTextBefore(2, 40, 1, 200L);
        if (before == null) {
            return -1;
        }
        boolean foundInEditor = false;
        int wordStart = before.length();
        // The first character before the cursor must be a word character; a space there gives -1.
        while (wordStart > 0) {
            final int code = Character.codePointBefore(before, wordStart);
            if (isWordCodePoint(code, spacingAndPunctuations)) {
                wordStart -= Character.charCount(code);
                foundInEditor = true;
                continue;
            }
            // The loop also ends at index 0 when all 40 characters are word characters, and the
            // whole window then counts as the word.
            if (!foundInEditor) {
                return -1;
            }
            break;
        }
        // The cache tail is cut to the editor read's length, so both walks cover the same span of
        // text.
        String inMemory = textBeforeCursor.toString();
        if (inMemory.length() > before.length()) {
            inMemory = inMemory.substring(inMemory.length() - before.length());
        }
        boolean foundInCache = false;
        int cachedWordStart = inMemory.length();
        while (cachedWordStart > 0) {
            final int code = Character.codePointBefore(inMemory, cachedWordStart);
            if (isWordCodePoint(code, spacingAndPunctuations)) {
                cachedWordStart -= Character.charCount(code);
                foundInCache = true;
                continue;
            }
            if (!foundInCache) {
                return -1;
            }
            break;
        }
        final String cachedWord = inMemory.substring(cachedWordStart);
        // For editor and cache text both ending in "say hello", the words match and the result is
        // 5.
        if (!before.toString().substring(wordStart).equals(cachedWord)) {
            return -1;
        }
        return before.length() - wordStart;
    }

    public final CharSequence getSelectedText() {
        // Uses the last connection fetched; flags 0 means no styles.
        return isConnected() ? inputConnection.getSelectedText(0) : null;
    }

    /**
     * Reset the cursor state and reload the text cache.
     *
     * @param newSelStart the value of the new selection start.
     * @param newSelEnd the value of the new selection end.
     * @param finishComposingText whether to finish the composing text in the editor.
     * @return Whether the state has been reset successfully (false if it failed).
     */
    public final boolean resetSelectionState(final int newSelStart, final int newSelEnd,
                                             final boolean finishComposingText) {
        // Sets the selection first, then drops the composing text, because a new cursor position
        // invalidates it before the reload.
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
        composingText.setLength(0);
        // A failed reload has already set both selection ends to -1, so later reads go to the
        // editor.
        if (!reloadTextCache()) {
            Log.d(TAG, "Will try to retrieve text later.");
            return false;
        }
        // The editor's composing text is finished only after the cache was reloaded successfully
        // and the caller asked for it.
        if (isConnected() && finishComposingText) {
            inputConnection.finishComposingText();
        }
        return true;
    }

    private boolean reloadTextCache() {
        // Replaces the cache with up to 1024 unstyled characters; it doesn't touch the selection
        // when it succeeds.
        inputConnection = mParent.getCurrentInputConnection();
        final CharSequence before = getTextBefore(3, 1024, 0, 1000L);
        if (null == before) {
            selectionStart = -1;
            selectionEnd = -1;
            Log.e(TAG, "Unable to connect to the editor to retrieve text.");
            return false;
        }
        // The cache is replaced under its own lock, the same one resetTextCache takes.
        synchronized (textBeforeCursor) {
            textBeforeCursor.setLength(0);
            textBeforeCursor.append(before);
            return true;
        }
    }

    public final void setComposingRegionFromText(final int newStart, final int newEnd) {
        // The text must be read before the cache is cleared on the next line, because
        // getRecentText reads from that cache.
        final CharSequence after = getRecentText(1024 + newEnd - newStart, false);
        final StringBuilder beforeCursor = textBeforeCursor;
        beforeCursor.setLength(0);
        if (!TextUtils.isEmpty(after)) {
            // The last selectionStart − newStart characters become composing text and the rest
            // stays committed. With the cursor at 20, newStart 15 and 20 characters read,
            // characters 15 to 20 become composing text and 0 to 15 go to the cache.
            final int secondPos = Math.max(after.length() - (selectionStart - newStart), 0);
            final CharSequence newComposition = after.subSequence(secondPos, after.length());
            composingText.append(newComposition);
            // The rest goes to the cache.
            beforeCursor.append(after.subSequence(0, secondPos));
        }
        // The mirror is split even without a connection; only the editor call needs one.
        if (isConnected()) inputConnection.setComposingRegion(newStart, newEnd);
    }

    /**
     * Replaces the composing text, highlighting it according to the settings.
     * @param text the new composing text.
     * @param keepAsIs whether to pass the text unchanged when it is not highlighted.
     */
    public final void updateComposingText(final CharSequence text, final boolean keepAsIs) {
        // The cursor moves by the length change of the composing text: "he" to "hel" moves it by
        // 1, and the selection collapses.
        final int spaceDelta = text.length() - composingText.length();
        selectionStart += spaceDelta;
        selectionEnd = selectionStart;
        composingText.setLength(0);
        composingText.append(text);
        if (isConnected()) {
            final LatinIME ime = mParent;
            // The plain setting wins over any style; otherwise the text is highlighted when
            // composingTextStyle equals highlightMode.
            if (ime.getSettingsValues().isPlainComposingText()) {
                inputConnection.setComposingText(text, 1);
            } else {
                if (keepAsIs) {
                    // With keepAsIs, the text is highlighted or passed through as it is, and no
                    // other style is applied.
                    if (ime.getSettingsValues().composingTextStyle == highlightMode) {
                        final SpannableString spString = new SpannableString(text);
                        spString.setSpan(highlightSpan, 0, text.length(), 0);
                        inputConnection.setComposingText(spString, 1);
                    } else {
                        inputConnection.setComposingText(text, 1);
                    }
                } else {
                    if (ime.getSettingsValues().composingTextStyle == highlightMode) {
                        final SpannableString spString = new SpannableString(text);
                        spString.setSpan(highlightSpan, 0, text.length(), 0);
                        inputConnection.setComposingText(spString, 1);
                    } else if (ime.getSettingsValues().composingTextStyle == 0) {
                        final SpannableString spString = new SpannableString(text);
                        inputConnection.setComposingText(spString, 1);
                    } else {
                        inputConnection.setComposingText(text, 1);
                    }
                }
            }
        }
    }

    public final void setPendingSelection(final int start, final int end) {
        // Only records the pending selection; neither the cache nor the editor changes until it is
        // committed or applied.
        pendingSelectionStart = start;
        pendingSelectionEnd = end;
    }

    public final void setSelectionPosition(final int start, final int end) {
        // Negative positions are ignored; otherwise the cache takes the new selection before the
        // editor is asked.
        if (start < 0 || end < 0) return;
        selectionStart = start;
        selectionEnd = end;
        // When the editor refuses the selection, the cache is not reloaded; without a connection
        // the reload still runs.
        if (isConnected()) if (!(inputConnection.setSelection(start, end))) return;
        reloadTextCache();
    }

    public final void commitPendingSelection() {
        if (hasPendingSelection()) {
            // Stores the ends in ascending order, so a backward pending selection becomes start ≤
            // end, and then clears the pending values.
            if (pendingSelectionStart > pendingSelectionEnd) {
                selectionStart = pendingSelectionEnd;
                selectionEnd = pendingSelectionStart;
            } else {
                selectionStart = pendingSelectionStart;
                selectionEnd = pendingSelectionEnd;
            }
            pendingSelectionStart = -1;
            pendingSelectionEnd = -1;
        }
    }

    public final void moveCursorToPending() {
        // Collapses to the pending start when one is set, otherwise to the cached start, and sets
        // it through setSelectionPosition, which reloads the cache.
        if (pendingSelectionStart != -1) {
            setSelectionPosition(pendingSelectionStart, pendingSelectionStart);
        } else {
            setSelectionPosition(selectionStart, selectionStart);
        }
    }

    public final void refreshCursorState() {
        // The editor's composing text is finished when there is a selection or the position is
        // unknown; after a successful reload the selection is recomputed.
        final boolean clearComposition = hasSelection() || (-1 == selectionStart);
        if (!resetSelectionState(selectionStart, selectionEnd, clearComposition)) return;
        updateSelectionCache();
    }

    public final void updateSelectionCache() {
        inputConnection = mParent.getCurrentInputConnection();
        // Reads up to 1024 characters from the cache or the editor, then checks the editor's
        // selected text.
        final CharSequence text = getRecentText(1024, false);
        final CharSequence selectedText = isConnected() ?
                inputConnection.getSelectedText(0) : null;
        // Selected text in the editor while the cache holds a collapsed cursor means the cache is
        // out of step, so the position becomes unknown.
        if (null == text || (!TextUtils.isEmpty(selectedText) && selectionEnd == selectionStart)) {
            selectionStart = selectionEnd = -1;
        } else {
            final int textLength = text.length();
            // Fewer than 1024 characters means the text reaches the start of the document, so its
            // length is the cursor offset: a cache of 5/5 with 7 characters read becomes 7/7.
            if (textLength < 1024 && (textLength > selectionStart || selectionStart < 1024)) {
                final boolean likelyNoMoveSinceLastUpdate = selectionStart == selectionEnd;
                selectionStart = textLength;
                // The end moves too when the selection was collapsed or lies before the new start.
                if (likelyNoMoveSinceLastUpdate || textLength > selectionEnd) {
                    selectionEnd = textLength;
                }
            }
        }
    }

    public final void handleKeyEvent(final KeyEvent keyEvent) {
        // Only key-down events update the mirror; every event, down or up, is forwarded to the
        // editor.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = keyEvent.getKeyCode();
            final StringBuilder beforeState = textBeforeCursor;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: {
                    // Enter adds a newline to the cache and moves the cursor by one.
                    beforeState.append("\n");
                    selectionStart++;
                    selectionEnd = selectionStart;
                    break;
                }
                case KeyEvent.KEYCODE_DEL: {
                    // Delete one character from the composing text, or else from the
                    // text before the cursor.
                    final StringBuilder lastCompText = composingText;
                    if (0 == lastCompText.length()) {
                        if (0 < beforeState.length()) {
                            final int len = beforeState.length();
                            beforeState.delete(len - 1, len);
                        }
                    } else {
                        lastCompText.delete(lastCompText.length() - 1, lastCompText.length());
                    }
                    // The cursor moves back only when it is collapsed and not at 0; a selection
                    // collapses to its start.
                    if (0 < selectionStart && selectionStart == selectionEnd) {
                        selectionStart--;
                    }
                    selectionEnd = selectionStart;
                    break;
                }
                case KeyEvent.KEYCODE_UNKNOWN: {
                    // A multi-character event appends its whole string and moves the cursor by its
                    // length.
                    if (null != keyEvent.getCharacters()) {
                        beforeState.append(keyEvent.getCharacters());
                        selectionStart += keyEvent.getCharacters().length();
                        selectionEnd = selectionStart;
                    }
                    break;
                }
                default: {
                    // Other keys append the key's Unicode character, with the cursor moved by its
                    // char length.
                    final String text = StringUtils.newSingleCodePointString(keyEvent.getUnicodeChar());
                    beforeState.append(text);
                    selectionStart += text.length();
                    selectionEnd = selectionStart;
                    break;
                }
            }
        }
        // Uses the last connection fetched, without refreshing it.
        if (isConnected()) {
            inputConnection.sendKeyEvent(keyEvent);
        }
    }

    public final CharSequence getTextAfterCursor(final int n, final int flags) {
        return getTextAfter(1, n, flags);
    }

    // ---- Names the input method, the add-ons and the test services use ----

    public final CharSequence getTextBeforeCursor(final int n, final int flags) {
        // Uses the same operation id and 200 ms threshold as the cache-miss read in getRecentText.
        return getTextBefore(0, n, flags, 200L);
    }

    public final CharSequence getTextBeforeCursor(final int n, final boolean withStyles) {
        // A styled read passes GET_TEXT_WITH_STYLES; otherwise no flags.
        return getTextBeforeCursor(n, withStyles ? InputConnection.GET_TEXT_WITH_STYLES : 0);
    }

    public final int getCodePointBeforeCursor() {
        return getLastCodePoint();
    }

    public final void deleteOneCharBeforeCursor() {
        deleteTextBeforeCursor(1);
    }

    public final void finishComposingText() {
        finishComposing();
    }

    public final void clearComposingState() {
        // Drops only the mirrored composing text; the editor's composing region and the selection
        // stay as they are.
        composingText.setLength(0);
    }

    public final int getExpectedSelectionEnd() {
        return selectionEnd;
    }

    public final int getCursorPosition() {
        // The cursor is taken as the selection end.
        return selectionEnd;
    }

    public final boolean isCursorAtStart() {
        // Both ends must be 0, unlike isSelectionAtStart.
        return selectionStart == 0 && selectionEnd == 0;
    }

    public final void setComposingText(final CharSequence text, final boolean keepAsIs) {
        updateComposingText(text, keepAsIs);
    }

    public final void setComposingRegion(final int start, final int end) {
        setComposingRegionFromText(start, end);
    }

    public final void setSelection(final int start, final int end) {
        setSelectionPosition(start, end);
    }

    /** The editor's selection is given: the caches follow it, as resetCachesUponCursorMove. */
    public final boolean setSelection(final int start, final int end, final boolean finishComposing) {
        // Reloads the cache and may finish the editor's composing text, unlike the two-argument
        // overload, which also moves the editor's selection.
        return resetSelectionState(start, end, finishComposing);
    }

    public final void updateSelection(final int start, final int end) {
        // Changes only the cached selection, with no editor call and no reload.
        selectionStart = start;
        selectionEnd = end;
    }

    public final void resetSelection() {
        // An unknown position makes getRecentText read from the editor until a selection is set
        // again.
        selectionStart = -1;
        selectionEnd = -1;
    }

    public final boolean reloadCache() {
        return reloadTextCache();
    }

    public final boolean refreshCache() {
        return reloadTextCache();
    }

    public final void refreshSelection() {
        updateSelectionCache();
    }

    public final void resetTextCache() {
        // Takes the same lock as reloadTextCache; the composing text is cleared outside the lock.
        synchronized (textBeforeCursor) {
            textBeforeCursor.setLength(0);
        }
        composingText.setLength(0);
    }

    public final void clearTextCache() {
        resetTextCache();
    }

    /** Drops the cached text and selection; they are read from the editor again. */
    public final void resetState() {
        resetTextCache();
        resetSelection();
        // Also forgets any open batch-edit depth, so the next beginBatchEdit starts a new batch
        // with the editor.
        mNumBatchEdits = 0;
    }

    public final void onStartInput() {
        resetState();
        // The reload refills the text but leaves the selection at -1, so reads keep going to the
        // editor until a selection arrives.
        reloadTextCache();
    }

    /** The cursor moved: the caches follow it; false when the text could not be read. */
    public final boolean resetCachesUponCursorMove(final int newSelStart, final int newSelEnd,
            final boolean finishComposing) {
        return resetSelectionState(newSelStart, newSelEnd, finishComposing);
    }

    /** The composing text is dropped before search input takes the connection over. */
    public final void startSearchInput() {
        // finishComposing moves the composing text into the cache and ends it in the editor;
        // resetTextCache then empties both builders.
        finishComposing();
        resetTextCache();
    }

    /** The whole text of the editor (test services). */
    public final CharSequence getAllText() {
        // Returns null when there is no connection or the editor gives no extracted text.
        final ExtractedText extracted = getExtractedTextFull();
        return extracted != null ? extracted.text : null;
    }

    /** Deletes the whole text of the editor (test services). */
    public final void clearText() {
        inputConnection = mParent.getCurrentInputConnection();
        if (!isConnected()) return;
        // These editor calls bypass the batch-depth counter; the batch makes the finish, move and
        // delete one change.
        inputConnection.beginBatchEdit();
        inputConnection.finishComposingText();
        final CharSequence all = getAllText();
        final int length = all != null ? all.length() : 0;
        // The cursor is put at the end, so deleting length characters before it removes
        // everything.
        inputConnection.setSelection(length, length);
        inputConnection.deleteSurroundingText(length, 0);
        inputConnection.endBatchEdit();
        resetState();
    }

    /** Puts the cursor at the position, bounded by the text length (test services). */
    public final void resetCursor(final int position) {
        inputConnection = mParent.getCurrentInputConnection();
        if (!isConnected()) return;
        final CharSequence all = getAllText();
        // Clamps the position into the text: 50 in a 20-character text gives 20 and −3 gives 0;
        // the cached selection isn't changed.
        final int p = Math.max(0, Math.min(position, all != null ? all.length() : 0));
        inputConnection.setSelection(p, p);
    }

    /** Reads the real selection back from the editor (test services). */
    public final void syncCursor() {
        final ExtractedText extracted = getExtractedTextFull();
        if (extracted != null) {
            // Extracted selection offsets are relative to startOffset, so it is added to get
            // absolute positions.
            selectionStart = extracted.startOffset + extracted.selectionStart;
            selectionEnd = extracted.startOffset + extracted.selectionEnd;
        }
        // Reloads even when nothing was extracted; without a connection the reload then marks the
        // selection unknown.
        reloadTextCache();
    }

    @Override
    public final void commitTyped() {
        // The typed word is committed by finishing the composing text, with no extra space.
        finishComposing();
    }

    @Override
    public final void commitText(final String text) {
        // Commits with the cursor placed after the text.
        commitText(1, text);
    }
}
