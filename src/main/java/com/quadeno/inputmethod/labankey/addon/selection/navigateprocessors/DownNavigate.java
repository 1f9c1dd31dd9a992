/*
 * Down-arrow step for the selection panel. moveCursor sends a plain down key through the shared
 * navigation helper. extendSelection sends a shift+down sequence, unless the selection end already
 * sits at the end of the extracted text.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;

public class DownNavigate extends GeneralNavigate {

    @Override
    public final void extendSelection() {
        if (isUnavailable()) {
            return;
        }

        if (hasNoText()) {
            return;
        }

        ExtractedText text = invoker.getListener().getRichInputConnection().getExtractedText();

        if (text == null) {
            return;
        }

        // When the end is already at the text length, no shifted key is sent, so sendShiftedKey
        // does not close the panel either.
        if (text.selectionEnd != text.text.length()) {
            sendShiftedKey(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    @Override
    public final void moveCursor() {
        if (invoker == null || invoker.getListener() == null) {
            return;
        }

        // -17 is the down code; sendNavigationKey drops it when keyboard input is active and the
        // connection reports the cursor at the end.
        sendNavigationKey(-17);
    }

    /**
     * Leaves invoker null until setInvoker is called; until then both methods return at their
     * first check.
     */
    protected DownNavigate() {
        super(null);
    }

    public DownNavigate(KeyboardSelectionInvoker invoker) {
        super(invoker);
    }
}
