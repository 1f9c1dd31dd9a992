/*
 * Turns a click into one of two static calls on a KeyboardSelectionLeftContainer, picked by the
 * action code fixed at construction: 0 calls onLabelClick, and 1 or any other value calls
 * collapseInvoker. The clicked view itself is never read.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers;

import android.view.View;

public final class KeyboardSelectionLeftClickListener implements View.OnClickListener {

    public final int action;
    public final KeyboardSelectionLeftContainer container;

    public KeyboardSelectionLeftClickListener(KeyboardSelectionLeftContainer container, int action) {
        this.action = action;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                KeyboardSelectionLeftContainer.onLabelClick(container);
                break;
            }
            case 1:
            default: {
                KeyboardSelectionLeftContainer.collapseInvoker(container);
            }
        }
    }
}
