/*
 * Layout state for the more-suggestions pane. layoutWords measures each word, packs the words into
 * rows of up to three, fills the per-word row and column arrays and the per-row counts, and then
 * sizes the pane. The builder reads getColumnPosition, getKeysInRow and getKeyX to place each key,
 * and setKeyBounds to adjust its hit box. The 15-slot arrays match the 15-word cap in layoutWords.
 */
package com.android.inputmethod.keyboard.suggestions;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.internal.KeyboardParams;
import com.quadeno.inputmethod.labankey.SuggestedWords;

final class MoreSuggestions$MoreSuggestionsParam extends KeyboardParams
{
    // Visual column of each word in a row; the first word goes in the middle
    private static final int[][] COLUMN_ORDER;
    private final int[] widths;
    private final int[] rowOfKey;
    private final int[] columnOfKey;
    private final int[] keysPerRow;
    private int rowCount2;
    public int dividerWidth;
    public Drawable dividerDrawable;
    private int flags;
    
    static {
        COLUMN_ORDER = new int[][] { { 0 }, { 1, 0 }, { 1, 0, 2 } };
    }
    
    public MoreSuggestions$MoreSuggestionsParam() {
        this.widths = new int[15];
        this.rowOfKey = new int[15];
        this.columnOfKey = new int[15];
        this.keysPerRow = new int[15];
    }
    
    public final int getColumnPosition(final int index) {
        final int columnPosition = this.columnOfKey[index];
        final int keysInRow = this.getKeysInRow(index);
        // Maps order of addition to visual column: in a two-key row the first word, logical column
        // 0, becomes visual column 1 on the right. Only rows of one to three keys can index the
        // table.
        return MoreSuggestions$MoreSuggestionsParam.COLUMN_ORDER[keysInRow - 1][columnPosition];
    }
    
    public final int getKeysInRow(final int index) {
        return this.keysPerRow[this.rowOfKey[index]];
    }
    
    // Row 0 is the bottom row
    public final int getKeyX(final int index) {
        // With rowCount2 3, topPadding 40 and maxKeysInRow 5, row 0 gets 85 and row 2 gets 5.
        return (this.rowCount2 - 1 - this.rowOfKey[index]) * this.topPadding + this.maxKeysInRow;
    }
    
    public final int layoutWords(final SuggestedWords suggestedWords, final int startPosition, final int keyboardHeight, final int verticalGap, final int maxRows, final MoreSuggestionsView moreSuggestionsView, final int flags) {
        this.reset();
        final Resources resources = moreSuggestionsView.getResources();
        this.dividerDrawable = resources.getDrawable(2131231654);
        this.dividerWidth = this.dividerDrawable.getIntrinsicWidth();
        final int padding = (int)resources.getDimension(2131165888);
        final Paint paint = moreSuggestionsView.newLabelPaint();
        this.flags = flags;
        // A startPosition of 15 or more lays out no words.
        final int min = Math.min(suggestedWords.size(), 15);
        int row = 0;
        int index = startPosition;
        int rowStart = startPosition;
        while (index < min) {
            this.widths[index] = (int)paint.measureText(suggestedWords.getWord(index, this.flags)) + padding;
            final int keysBefore = index - rowStart;
            final int keysInRow = keysBefore + 1;
            // Take a keyboardHeight argument of 300, dividerWidth 6 and word widths 80, 90 and
            // 120. One or two words per row fit (shares of 300 and 147), but the three-key share
            // is 96, so word 2 opens a new row.
            final int keyWidth = (keyboardHeight - (keysInRow - 1) * this.dividerWidth) / keysInRow;
            // A row holds at most three words, each of which must fit its share of the width
            boolean fits = keysInRow <= 3;
            for (int k = rowStart; fits && k <= index; ++k) {
                fits = this.widths[k] <= keyWidth;
            }
            if (!fits) {
                final int nextRow = row + 1;
                // The loop stops before placing the current word, so the return value counts only
                // placed words.
                if (nextRow >= maxRows) {
                    break;
                }
                this.keysPerRow[row] = keysBefore;
                // The word that opens a new row stays there even if it alone exceeds the full
                // width.
                rowStart = index;
                row = nextRow;
            }
            this.columnOfKey[index] = index - rowStart;
            this.rowOfKey[index] = row;
            ++index;
        }
        this.keysPerRow[row] = index - rowStart;
        this.rowCount2 = row + 1;
        int maxRowWidth = 0;
        int keyIndex = startPosition;
        for (int i = 0; i < this.rowCount2; ++i) {
            final int keys = this.keysPerRow[i];
            int maxKeyWidth = 0;
            // Rows were assigned in increasing word order, so one forward pass of keyIndex covers
            // each row's words.
            while (keyIndex < index && this.rowOfKey[keyIndex] == i) {
                maxKeyWidth = Math.max(maxKeyWidth, this.widths[keyIndex]);
                ++keyIndex;
            }
            final int dividerWidth = this.dividerWidth;
            final int dividers = keys - 1;
            // In the example, row 0 needs 90 * 2 + 6 = 186 and row 1 needs 120, so maxRowWidth is
            // 186.
            maxRowWidth = Math.max(maxRowWidth, maxKeyWidth * keys + dividerWidth * dividers);
        }
        // The verticalGap argument is a lower bound on the field keyboardHeight, which build then
        // splits among each row's keys.
        this.verticalGap = (this.keyboardHeight = Math.max(verticalGap, maxRowWidth));
        this.horizontalGap = (this.keyboardWidth = this.rowCount2 * this.topPadding + this.rightPadding);
        return index - startPosition;
    }
    
    public final void setKeyBounds(final Key key, final int index) {
        final int row = this.rowOfKey[index];
        final Rect hitBox = key.hitBox;
        // Only edge keys change. Bottom-row boxes get a bottom of keyboardWidth + maxKeysInColumn
        // and top-row boxes get a top of maxKeysInRow, so a one-row pane gets both.
        if (row == 0) {
            hitBox.bottom = this.keyboardWidth + this.maxKeysInColumn;
        }
        if (row == this.rowCount2 - 1) {
            hitBox.top = this.maxKeysInRow;
        }
        final int lastColumn = this.keysPerRow[row] - 1;
        final int columnPosition = this.getColumnPosition(index);
        // A lone key in its row is both the first and last visual column, so it gets both the left
        // and right edges.
        if (columnPosition == 0) {
            hitBox.left = this.rowHeight;
        }
        if (columnPosition == lastColumn) {
            hitBox.right = this.keyboardHeight - this.rowHeight;
        }
    }
}
