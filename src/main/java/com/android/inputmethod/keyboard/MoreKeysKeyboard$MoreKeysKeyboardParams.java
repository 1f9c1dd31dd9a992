/*
 * Lays out a more-keys popup grid. initLayout picks the row and column counts, splits the columns
 * between the left and right of column 0 (the key over the pivot), and sets a stagger for the last
 * row. getKeyX and getColumnOffset then map a key index to an x position. Without fixed order,
 * columns fan out from column 0, right first and then left; with fixed order they run left to
 * right. initLayout must run before the other methods.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.KeyboardParams;

class MoreKeysKeyboard$MoreKeysKeyboardParams extends KeyboardParams {
    public int rowCount;
    private int staggerOffset;
    public int columnCount;
    private int lastRowCount;
    private boolean centered;
    /**
     * leftCount counts the columns left of column 0; rightCount counts column 0 plus the columns
     * to its right.
     */
    private int leftCount;
    private int rightCount;
    public int dividerWidth;
    private int columnStride;

    public MoreKeysKeyboard$MoreKeysKeyboardParams() {
    }

    public final void initLayout(int keysInKeyboard, int maxColumns, int columnWidth, int rowHeight, int pivotX, int availableWidth, boolean isFixedColumnOrder, int dividerWidth) {
        this.centered = isFixedColumnOrder;
        if (availableWidth / columnWidth < maxColumns) {
            throw new IllegalArgumentException("Keyboard is too small to hold more keys keyboard: " + availableWidth + " " + columnWidth + " " + maxColumns);
        }
        this.defaultKeyWidth = columnWidth;
        this.defaultRowHeight = rowHeight;
        // This is ceiling division; for example, 5 keys with at most 3 columns give 2 rows. At
        // least one key is expected, otherwise a later modulo by a zero column count throws.
        this.rowCount = (keysInKeyboard + maxColumns - 1) / maxColumns;
        if (this.centered) {
            this.columnCount = Math.min(keysInKeyboard, maxColumns);
        } else {
            this.columnCount = findColumnCount(keysInKeyboard, maxColumns);
        }
        int lastRowKeys = keysInKeyboard % this.columnCount;
        this.lastRowCount = lastRowKeys == 0 ? this.columnCount : lastRowKeys;
        int numLeftKeys = (this.columnCount - 1) / 2;
        int numRightKeys = this.columnCount - numLeftKeys;
        int maxLeftKeys = pivotX / columnWidth;
        int maxRightKeys = (availableWidth - pivotX) / columnWidth;
        if (numLeftKeys > maxLeftKeys) {
            numRightKeys = this.columnCount - maxLeftKeys;
            numLeftKeys = maxLeftKeys;
        } else if (numRightKeys > maxRightKeys + 1) {
            numRightKeys = maxRightKeys + 1;
            numLeftKeys = this.columnCount - numRightKeys;
        }
        // Both counts start from how many whole columns fit between the pivot and each edge. If
        // the left columns would exactly reach the left edge, one column moves to the right; the
        // next check does the reverse for the right edge.
        if (maxLeftKeys == numLeftKeys && numLeftKeys > 0) {
            numLeftKeys--;
            numRightKeys++;
        }
        if (maxRightKeys == numRightKeys - 1 && numRightKeys > 1) {
            numLeftKeys++;
            numRightKeys--;
        }
        this.leftCount = numLeftKeys;
        this.rightCount = numRightKeys;
        // -1 shifts the last row left by half a column
        int offset;
        // With fixed order, the last row staggers by -1 only when it is partial and holds an even
        // number of keys. Without fixed order, it staggers when its parity differs from
        // columnCount's; for example, 3 columns with 2 last-row keys give -1. A single row, an
        // empty left side or a lone right column always gives 0.
        if (this.centered) {
            if (this.rowCount == 1 || this.lastRowCount % 2 == 1 || this.lastRowCount == this.columnCount || this.leftCount == 0 || this.rightCount == 1) {
                offset = 0;
            } else {
                offset = -1;
            }
        } else if (this.rowCount == 1 || this.lastRowCount == 1 || this.columnCount % 2 == this.lastRowCount % 2 || this.leftCount == 0 || this.rightCount == 1) {
            offset = 0;
        } else {
            offset = -1;
        }
        this.staggerOffset = offset;
        this.dividerWidth = dividerWidth;
        this.columnStride = this.defaultKeyWidth + this.dividerWidth;
        // No divider follows the last column; for example, 3 columns of 100 px with 10 px dividers
        // give 3*110-10 = 320.
        this.occupiedWidth = this.baseWidth = (this.columnCount * this.columnStride) - this.dividerWidth;
        this.occupiedHeight = this.baseHeight = (this.rowCount * this.defaultRowHeight) - this.verticalGap + this.topPadding + this.bottomPadding;
    }

    final int getColumnOffset(int index) {
        int offset;
        if (!this.centered) {
            int column = index % this.columnCount;
            int row = index / this.columnCount;
            int leftKeys = isLastRow(row) ? this.leftCount + this.staggerOffset : this.leftCount;
            if (column == 0) {
                return 0;
            }
            // columns are placed alternately right and left of the first one
            int placed = 0;
            int rightIndex = 1;
            int leftIndex = 0;
            offset = 0;
            // Trace with rightCount 2 and leftCount 1: column 1 gets +1 and column 2 gets -1. Once
            // one side is full, the remaining columns go to the other side. In the last row, the
            // left side has staggerOffset fewer slots.
            do {
                if (rightIndex < this.rightCount) {
                    placed++;
                    offset = rightIndex;
                    rightIndex++;
                }
                if (placed >= column) {
                    break;
                }
                if (leftIndex < leftKeys) {
                    leftIndex++;
                    offset = -leftIndex;
                    placed++;
                }
            } while (placed < column);
        } else {
            int column = index % this.columnCount;
            if (!isLastRow(index / this.columnCount)) {
                offset = column - this.leftCount;
            } else {
                // The last row centres its own keys, with halfLeft keys before the centre key and
                // halfRight after it; for example, 3 keys give offsets -1, 0, 1.
                int halfRight = this.lastRowCount / 2;
                int halfLeft = this.lastRowCount - (halfRight + 1);
                offset = column - halfLeft;
                int leftKeys = this.leftCount + this.staggerOffset;
                int rightKeys = this.rightCount - 1;
                // If either side lacks room, the row is pushed toward the side that has room.
                if (rightKeys < halfRight || leftKeys < halfLeft) {
                    if (rightKeys >= halfRight) {
                        return halfLeft - leftKeys + offset;
                    }
                    offset -= halfRight - rightKeys;
                }
            }
        }
        return offset;
    }

    /**
     * Removes columns until the empty slots in the last row are fewer than the row count. For
     * example, 7 keys with at most 5 columns and 2 rows: 5 columns leave 3 empty, 4 columns leave
     * 1, so the result is 4 columns.
     */
    private int findColumnCount(int keysInKeyboard, int maxColumns) {
        maxColumns = Math.min(keysInKeyboard, maxColumns);
        while (true) {
            int i = keysInKeyboard % maxColumns;
            if ((i == 0 ? 0 : maxColumns - i) < this.rowCount) {
                return maxColumns;
            }
            maxColumns--;
        }
    }

    public final int getLeftWidth() {
        return this.leftCount * this.columnStride;
    }

    public final int getKeyX(int keyIndex, int row) {
        int offset = getLeftWidth() + (getColumnOffset(keyIndex) * this.columnStride);
        if (isLastRow(row)) {
            // With a stagger of -1, the last row moves left by half a stride; for example, 55 px
            // for a 110 px stride.
            return offset + this.staggerOffset * (this.columnStride / 2);
        }
        return offset;
    }

    public final void positionKey(Key key, int row) {
        // A single row is marked only as the bottom edge, because isLastRow requires more than one
        // row.
        if (row == 0) {
            key.markAsBottomEdge(this);
        }
        if (isLastRow(row)) {
            key.markAsTopEdge(this);
        }
    }

    private boolean isLastRow(int row) {
        if (this.rowCount > 1 && row == this.rowCount - 1) {
            return true;
        }
        return false;
    }
}
