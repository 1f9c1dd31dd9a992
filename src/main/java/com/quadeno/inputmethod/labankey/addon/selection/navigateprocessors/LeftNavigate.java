/*
 * Left-arrow step for the selection panel. extendSelection sends shift+left when text exists.
 * moveCursor sends a plain left key unless the caret is already at offset 0.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;

public class LeftNavigate extends GeneralNavigate {
    @Override
    public final void extendSelection() {
        if (isUnavailable()) {
            return;
        }

        if (hasNoText()) {
            return;
        }

        sendShiftedKey(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    @Override
    public final void moveCursor() {
        if (isUnavailable()) {
            return;
        }

        // The offset-0 check only runs when text exists; with no extracted text, the left key is
        // still sent.
        if (!hasNoText()) {
            ExtractedText text = invoker.getListener().getRichInputConnection().getExtractedText();

            if (text == null) {
                return;
            }

            if (text.selectionStart == 0) {
                return;
            }
        }

        // -14 is the left code, which sendNavigationKey sends without any boundary check of its
        // own.
        sendNavigationKey(-14);
    }

    protected LeftNavigate() {
        super(null);
    }

    public LeftNavigate(KeyboardSelectionInvoker invoker) {
        super(invoker);
    }
}
