/*
 * Right-arrow step for the selection panel. extendSelection sends shift+right when text exists.
 * moveCursor sends a plain right key unless the selection start already equals the text length.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;

public class RightNavigate extends GeneralNavigate {
    @Override
    public final void extendSelection() {
        if (isUnavailable()) {
            return;
        }

        if (hasNoText()) {
            return;
        }

        sendShiftedKey(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    @Override
    public final void moveCursor() {
        if (isUnavailable()) {
            return;
        }

        if (!hasNoText()) {
            ExtractedText text = invoker.getListener().getRichInputConnection().getExtractedText();

            if (text == null) {
                return;
            }

            // Compares selectionStart, not selectionEnd, with the length; for 10 characters, a
            // caret at 10 stops here.
            if (text.selectionStart == text.text.length()) {
                return;
            }
        }

        // -15 is the right code; sendNavigationKey does no boundary check for it.
        sendNavigationKey(-15);
    }

    protected RightNavigate() {
        super(null);
    }

    public RightNavigate(KeyboardSelectionInvoker invoker) {
        super(invoker);
    }
}
