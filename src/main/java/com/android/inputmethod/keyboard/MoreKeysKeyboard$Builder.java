package com.android.inputmethod.keyboard;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.keyboard.internal.KeyboardBuilder;
import com.android.inputmethod.keyboard.internal.MoreKeySpec;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.StringUtils;

public class MoreKeysKeyboard$Builder extends KeyboardBuilder<MoreKeysKeyboard$MoreKeysKeyboardParams> {
    private final Key key;
    private final Drawable dividerDrawable;

    @Override
    public final Keyboard build() {
        return buildKeyboard();
    }

    public MoreKeysKeyboard$Builder(View view, Key key, KeyboardView keyboardView) {
        super(view.getContext(), new MoreKeysKeyboard$MoreKeysKeyboardParams());
        int dividerWidth = 0;
        Keyboard keyboard = keyboardView.getKeyboard();
        load(keyboard.moreKeysTemplate, keyboard.id);
        this.params.verticalGap = keyboard.verticalGap / 2;
        this.key = key;
        int columnWidth;
        int rowHeight;
        // a single more key takes the size of the key preview
        if (keyboardView.isPreviewEnabled() && !key.noKeyPreview() && key.moreKeys.length == 1) {
            columnWidth = keyboardView.previewParams.visibleWidth;
            rowHeight = keyboardView.previewParams.visibleHeight + this.params.verticalGap;
        } else {
            // Column width grows to fit the widest label with more than one code point. Null or
            // single-character labels keep the default width.
            columnWidth = this.params.defaultKeyWidth;
            float dimension = keyboardView.getResources().getDimension(R.dimen.config_more_keys_keyboard_key_horizontal_padding);
            float f;
            if (key.needsExtraMoreKeysPadding()) {
                // Extra padding is 20% of the default width, added to the dimension padding. For a
                // 100 px key that is 20 px.
                f = ((float) columnWidth) * 0.2f;
            } else {
                f = 0.0f;
            }
            int padding = (int) (f + dimension);
            Paint createPaint = keyboardView.newLabelPaint();
            createPaint.setTypeface(key.selectTypeface(keyboardView.keyDrawParams));
            createPaint.setTextSize(key.selectTextSize(keyboardView.keyDrawParams));
            for (MoreKeySpec moreKeySpec : key.moreKeys) {
                String str = moreKeySpec.label;
                int width;
                if (str == null || StringUtils.codePointCount(str) <= 1) {
                    width = columnWidth;
                } else {
                    width = ((int) KeyboardView.measureText(str, createPaint)) + padding;
                    if (columnWidth >= width) {
                        width = columnWidth;
                    }
                }
                // width is never below columnWidth, so the column only grows.
                columnWidth = width;
            }
            rowHeight = keyboard.mostCommonKeyHeight;
        }
        if (key.hasDividersInMoreKeys()) {
            this.dividerDrawable = resources.getDrawable(R.drawable.keyboard_popup_keys_divider);
            // Dividers take 20% of the final column width, e.g. 24 for a 120 px column.
            dividerWidth = (int) (((float) columnWidth) * 0.2f);
        } else {
            this.dividerDrawable = null;
        }
        // The pivot is the key's centre. initLayout throws if the keyboard width cannot hold the
        // requested column count.
        this.params.initLayout(key.moreKeys.length, key.getMoreKeysColumnCount(), columnWidth, rowHeight, key.getX() + (key.width / 2), keyboardView.getMeasuredWidth(), key.isFixedColumnOrderMoreKeys(), dividerWidth);
    }

    /**
     * Keys are laid out in spec order, columnCount keys per row, starting from the bottom row.
     */
    public final MoreKeysKeyboard buildKeyboard() {
        MoreKeysKeyboard$MoreKeysKeyboardParams moreKeysKeyboard$MoreKeysKeyboardParams = this.params;
        int labelFlags = key.getMoreKeyLabelFlags();
        MoreKeySpec[] moreKeys = key.moreKeys;
        for (int i2 = 0; i2 < moreKeys.length; i2++) {
            MoreKeySpec moreKeySpec = moreKeys[i2];
            int row = i2 / moreKeysKeyboard$MoreKeysKeyboardParams.columnCount;
            int x = moreKeysKeyboard$MoreKeysKeyboardParams.getKeyX(i2, row);
            // row 0 is the bottom row
            int y = moreKeysKeyboard$MoreKeysKeyboardParams.topPadding + (moreKeysKeyboard$MoreKeysKeyboardParams.rowCount - 1 - row) * moreKeysKeyboard$MoreKeysKeyboardParams.defaultRowHeight;
            Key moreKey = new Key(moreKeysKeyboard$MoreKeysKeyboardParams, moreKeySpec, x, y, moreKeysKeyboard$MoreKeysKeyboardParams.defaultKeyWidth, moreKeysKeyboard$MoreKeysKeyboardParams.defaultRowHeight, labelFlags);
            moreKeysKeyboard$MoreKeysKeyboardParams.positionKey(moreKey, row);
            moreKeysKeyboard$MoreKeysKeyboardParams.addKey(moreKey);
            int columnOffset = moreKeysKeyboard$MoreKeysKeyboardParams.getColumnOffset(i2);
            // The key at column offset 0 gets no divider. Keys to its right get one on their left
            // side, and keys to its left get one at their right edge.
            if (moreKeysKeyboard$MoreKeysKeyboardParams.dividerWidth > 0 && columnOffset != 0) {
                int dividerX;
                if (columnOffset > 0) {
                    dividerX = x - moreKeysKeyboard$MoreKeysKeyboardParams.dividerWidth;
                } else {
                    dividerX = x + moreKeysKeyboard$MoreKeysKeyboardParams.defaultKeyWidth;
                }
                moreKeysKeyboard$MoreKeysKeyboardParams.addKey(new MoreKeysKeyboard$MoreKeyDivider(moreKeysKeyboard$MoreKeysKeyboardParams, this.dividerDrawable, dividerX, y));
            }
        }
        return new MoreKeysKeyboard(moreKeysKeyboard$MoreKeysKeyboardParams);
    }
}
