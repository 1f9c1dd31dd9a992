/*
 * Up-arrow step for the selection panel. extendSelection sends shift+up when text exists.
 * moveCursor relies on sendNavigationKey to skip the key when the selection is at the start.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import android.view.KeyEvent;

public class UpNavigate extends GeneralNavigate {

    @Override
    public final void extendSelection() {
        if (isUnavailable()) {
            return;
        }

        if (hasNoText()) {
            return;
        }

        sendShiftedKey(KeyEvent.KEYCODE_DPAD_UP);
    }

    @Override
    public final void moveCursor() {
        if (isUnavailable()) {
            return;
        }

        // -16 is the up code; no extracted-text check is done here first.
        sendNavigationKey(-16);
    }

    protected UpNavigate() {
        super(null);
    }

    public UpNavigate(KeyboardSelectionInvoker invoker) {
        super(invoker);
    }
}
