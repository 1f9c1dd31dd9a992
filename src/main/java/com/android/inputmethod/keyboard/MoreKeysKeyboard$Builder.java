/*
 * Builds the popup keyboard for a key's more keys. The constructor sizes columns and rows from the
 * main keyboard view and has the params lay out the grid. buildKeyboard then creates one Key per
 * more-key spec, places the keys row by row from the bottom, and adds a divider beside each key
 * off column 0 when dividers are on. The constructor must run first, because buildKeyboard reads
 * the layout it computed.
 */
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
        // This is half of the main keyboard's vertical gap, and initLayout subtracts it from the
        // total panel height.
        this.params.verticalGap = keyboard.verticalGap / 2;
        this.key = key;
        int columnWidth;
        int rowHeight;
        // a single more key takes the size of the key preview
        if (keyboardView.isPreviewEnabled() && !key.noKeyPreview() && key.moreKeys.length == 1) {
            columnWidth = keyboardView.previewParams.visibleWidth;
            rowHeight = keyboardView.previewParams.visibleHeight + this.params.verticalGap;
        } else {
            columnWidth = this.params.defaultKeyWidth;
            float dimension = keyboardView.getResources().getDimension(R.dimen.config_more_keys_keyboard_key_horizontal_padding);
            float extraPadding;
            if (key.needsExtraMoreKeysPadding()) {
                extraPadding = ((float) columnWidth) * 0.2f;
            } else {
                extraPadding = 0.0f;
            }
            // Padding added to a measured label is the configured horizontal padding plus, for
            // keys that need it, 20% of the default key width; for example, a 100 px width adds 20
            // px.
            int padding = (int) (extraPadding + dimension);
            Paint labelPaint = keyboardView.newLabelPaint();
            labelPaint.setTypeface(key.selectTypeface(keyboardView.keyDrawParams));
            labelPaint.setTextSize(key.selectTextSize(keyboardView.keyDrawParams));
            for (MoreKeySpec moreKeySpec : key.moreKeys) {
                String label = moreKeySpec.label;
                int width;
                if (label == null || StringUtils.codePointCount(label) <= 1) {
                    width = columnWidth;
                } else {
                    width = ((int) KeyboardView.measureText(label, labelPaint)) + padding;
                    if (columnWidth >= width) {
                        width = columnWidth;
                    }
                }
                // columnWidth only grows, so after the loop it is the widest entry. Null labels
                // and labels of at most one code point keep the current width, while longer labels
                // use their measured width plus padding if that is larger.
                columnWidth = width;
            }
            rowHeight = keyboard.mostCommonKeyHeight;
        }
        if (key.hasDividersInMoreKeys()) {
            this.dividerDrawable = resources.getDrawable(R.drawable.keyboard_popup_keys_divider);
            dividerWidth = (int) (((float) columnWidth) * 0.2f);
        } else {
            this.dividerDrawable = null;
        }
        // The pivot is the key's horizontal centre. initLayout throws IllegalArgumentException
        // when the view's measured width cannot fit the column count at this column width.
        // Dividers, when present, are 20% of the final column width.
        this.params.initLayout(key.moreKeys.length, key.getMoreKeysColumnCount(), columnWidth, rowHeight, key.getX() + (key.width / 2), keyboardView.getMeasuredWidth(), key.isFixedColumnOrderMoreKeys(), dividerWidth);
    }

    public final MoreKeysKeyboard buildKeyboard() {
        MoreKeysKeyboard$MoreKeysKeyboardParams params = this.params;
        int labelFlags = key.getMoreKeyLabelFlags();
        MoreKeySpec[] moreKeys = key.moreKeys;
        for (int i = 0; i < moreKeys.length; i++) {
            MoreKeySpec moreKeySpec = moreKeys[i];
            // Keys fill rows in index order, columnCount per row; for example, with 3 columns,
            // index 4 lands in row 1.
            int row = i / params.columnCount;
            int x = params.getKeyX(i, row);
            // row 0 is the bottom row
            int y = params.topPadding + (params.rowCount - 1 - row) * params.defaultRowHeight;
            Key moreKey = new Key(params, moreKeySpec, x, y, params.defaultKeyWidth, params.defaultRowHeight, labelFlags);
            params.positionKey(moreKey, row);
            params.addKey(moreKey);
            int columnOffset = params.getColumnOffset(i);
            // Column 0 gets no divider. A key to its right (positive offset) gets a divider on its
            // left edge, and a key to its left gets one on its right edge, so dividers always sit
            // between keys.
            if (params.dividerWidth > 0 && columnOffset != 0) {
                int dividerX;
                if (columnOffset > 0) {
                    dividerX = x - params.dividerWidth;
                } else {
                    dividerX = x + params.defaultKeyWidth;
                }
                params.addKey(new MoreKeysKeyboard$MoreKeyDivider(params, this.dividerDrawable, dividerX, y));
            }
        }
        return new MoreKeysKeyboard(params);
    }
}
