/*
 * Closes the panel; dismissMoreKeysPanel simply delegates to dismissPanel.
 */
package com.android.inputmethod.keyboard;

public interface MoreKeysPanel$Controller {
    boolean dismissPanel();

    default boolean dismissMoreKeysPanel() {
        return dismissPanel();
    }
}
