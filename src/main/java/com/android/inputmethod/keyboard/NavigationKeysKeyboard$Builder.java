/*
 * Builds the navigation-keys keyboard: a square panel three parent key heights wide, holding four
 * arrow keys in a cross. The constructor loads the parent keyboard's template and id, removes the
 * gaps and sets the size. buildKeyboard then creates a key for each arrow spec, places it in a 3x3
 * grid and wraps the params in a NavigationKeysKeyboard.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import com.android.inputmethod.keyboard.internal.KeyboardBuilder;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.keyboard.internal.MoreKeySpec;

public class NavigationKeysKeyboard$Builder extends KeyboardBuilder<NavigationKeysKeyboard$MoreKeysKeyboardParams> {
    private final int keySize;

    public NavigationKeysKeyboard$Builder(final View view, final KeyboardView parentKeyboardView) {
        super(view.getContext(), new NavigationKeysKeyboard$MoreKeysKeyboardParams());
        final Keyboard parentKeyboard = parentKeyboardView.getKeyboard();
        load(parentKeyboard.template, parentKeyboard.id);
        this.params.verticalGap = 0;
        this.params.horizontalGap = 0;
        keySize = parentKeyboard.keyHeight;
        final NavigationKeysKeyboard$MoreKeysKeyboardParams params = this.params;
        // The panel is square: a parent key height of 100 gives 300 by 300, matching the detector,
        // which uses the height for both axes.
        params.occupiedHeight = params.occupiedWidth = 3 * keySize;
    }

    @Override
    public final Keyboard build() {
        return buildKeyboard();
    }

    public final NavigationKeysKeyboard buildKeyboard() {
        final NavigationKeysKeyboard$MoreKeysKeyboardParams params = this.params;
        Key.init();

        // These codes are the ones NavigationKeysDetector returns for its four triangles.
        final MoreKeySpec[] specs = new MoreKeySpec[] {
                new MoreKeySpec(-16, null, "", KeyboardIconsSet.getIconId("navigation_up")),
                new MoreKeySpec(-14, null, "", KeyboardIconsSet.getIconId("navigation_left")),
                new MoreKeySpec(-15, null, "", KeyboardIconsSet.getIconId("navigation_right")),
                new MoreKeySpec(-17, null, "", KeyboardIconsSet.getIconId("navigation_down"))
        };


        for (int i = 0; i < 4; i++) {
            final MoreKeySpec spec = specs[i];
            // Pixel position of the key in a 3x3 grid.
            int x;
            int y;

            // Up sits at the top middle, left and right in the middle row, and any other code,
            // here only down, at the bottom middle. With keySize 100, right is placed at (200,
            // 100).
            switch (spec.code) {
                case -16:
                    x = keySize;
                    y = 0;
                    break;
                case -14:
                    x = 0;
                    y = keySize;
                    break;
                case -15:
                    x = keySize * 2;
                    y = keySize;
                    break;
                default:
                    x = keySize;
                    y = keySize * 2;
                    break;
            }

            final Key key = new Key(params, spec, x, y, keySize, keySize, 0, 3);
            params.addKey(key);
        }

        return new NavigationKeysKeyboard(params);
    }
}
