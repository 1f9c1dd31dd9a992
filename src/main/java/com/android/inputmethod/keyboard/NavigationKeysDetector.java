/*
 * Picks a navigation key by which triangle the touch falls in. It splits the keyboard along its
 * two diagonals, then scans the keys for the matching code and returns null if none has it.
 */
package com.android.inputmethod.keyboard;

public final class NavigationKeysDetector extends KeyDetector {
    private Keyboard keyboard;

    public NavigationKeysDetector() {
        super(0.0f);
    }

    @Override
    public boolean hasFixedKeys() {
        return true;
    }

    @Override
    public Key getKeyAt(final int x, final int y) {
        keyboard = getKeyboard();
        final int boardHeight = keyboard.height;

        // Both diagonals, y = x and y = height - x, use the height. For a height of 300, (150, 20)
        // lies above both and gives -16, the up key. Points exactly on a diagonal fall through to
        // the last branch, -15.
        if(x > y && -x + boardHeight > y) {
            return findKeyByCode(-16);
        } else if(x < y && -x + boardHeight < y) {
            return findKeyByCode(-17);
        } else if(x < y && -x + boardHeight > y) {
            return findKeyByCode(-14);
        } else {
            return findKeyByCode(-15);
        }
    }

    private Key findKeyByCode(int code) {
        for (Key key : keyboard.getKeys()) {
            if (key.code == code) {
                return key;
            }
        }
        return null;
    }
}
