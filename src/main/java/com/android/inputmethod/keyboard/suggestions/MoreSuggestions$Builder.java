/*
 * Builds the more-suggestions keyboard in two calls. setup loads the base layout into the shared
 * params and has params.layoutWords pack words into rows, recording the range that fit. build then
 * makes one key per word in that range, places dividers between columns and wraps the params in
 * MoreSuggestions. setup must run first, because build reads the words, range and flags that setup
 * stores.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.internal.KeyboardBuilder;
import com.quadeno.inputmethod.labankey.SuggestedWords;

public final class MoreSuggestions$Builder extends KeyboardBuilder<MoreSuggestions$MoreSuggestionsParam>
{
    private int startPosition;
    private int endPosition;
    private final MoreSuggestionsView moreSuggestionsView;
    private int flags;
    private SuggestedWords suggestedWords;
    
    public MoreSuggestions$Builder(final MoreSuggestionsView moreSuggestionsView) {
        super(moreSuggestionsView.getContext(), new MoreSuggestions$MoreSuggestionsParam());
        this.moreSuggestionsView = moreSuggestionsView;
    }
    
    public final MoreSuggestions build() {
        final MoreSuggestions$MoreSuggestionsParam params = this.params;
        for (int i = this.startPosition; i < this.endPosition; ++i) {
            final int columnPosition = params.getColumnPosition(i);
            final int keysInRow = params.getKeysInRow(i);
            // keyWidth plus one divider is the step between columns: with params.keyboardHeight
            // 300, dividerWidth 6 and three keys, keyWidth is (300 - 12) / 3 = 96, so visual
            // columns start at 0, 102 and 204.
            final int keyOffset = columnPosition * ((params.keyboardHeight - (keysInRow - 1) * params.dividerWidth) / keysInRow + params.dividerWidth);
            final int keyX = params.getKeyX(i);
            final int keysInRow2 = params.getKeysInRow(i);
            final int keyWidth = (params.keyboardHeight - (keysInRow2 - 1) * params.dividerWidth) / keysInRow2;
            final String word = this.suggestedWords.getWord(i, this.flags);
            // Word i gets key code i + 1024; the panel's forwarding listener subtracts 1024 to
            // pick suggestion i.
            final Key key = new Key(params, word, 0, i + 1024, null, keyOffset, keyX, keyWidth, params.topPadding, 0, 1);
            params.setKeyBounds(key, i);
            params.addKey(key);
            if (params.getColumnPosition(i) < params.getKeysInRow(i) - 1) {
                // In the three-key example, dividers sit at x 96 and 198, after the first two
                // visual columns and never after the rightmost one.
                params.addKey(new MoreSuggestions$Divider(params, params.dividerDrawable, keyOffset + keyWidth, keyX, params.dividerWidth, params.topPadding));
            }
        }
        return new MoreSuggestions(params);
    }
    
    @Override
    public final Keyboard createKeyboard() {
        throw null;
    }
    
    public final void setup(final SuggestedWords suggestedWords, final int startPosition, final int maxWidth, final int minWidth, final int maxRows, final int flags) {
        final Keyboard keyboard = KeyboardSwitcher.getInstance().getKeyboard();
        this.load(2132148256, keyboard.id);
        final MoreSuggestions$MoreSuggestionsParam params = this.params;
        // rightPadding must be set before layoutWords, which adds it to the pane size;
        // maxKeysInRow later offsets every row in getKeyX.
        final int halfGap = keyboard.verticalGap / 2;
        params.rightPadding = halfGap;
        params.maxKeysInRow = halfGap;
        this.flags = flags;
        this.moreSuggestionsView.setHighlightIndex(params.topPadding);
        // maxWidth is the row width that words must fit into, and minWidth is a lower bound on the
        // final width; the returned count fixes endPosition.
        this.endPosition = startPosition + params.layoutWords(suggestedWords, startPosition, maxWidth, minWidth, maxRows, this.moreSuggestionsView, this.flags);
        this.startPosition = startPosition;
        this.suggestedWords = suggestedWords;
    }

    /** Distance in pixels within which the pane's keys are neighbours for key detection. */
    public final void setTouchSlop(final int touchSlop) {
        this.params.keyHitThreshold = touchSlop;
    }
}
