/*
 * Home-key step for the selection panel, setting offsets directly. moveCursor puts a caret at
 * offset 0 and refreshes the keyboard. extendSelection stretches back to the text start, or
 * collapses a forward selection to its start.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import android.view.inputmethod.ExtractedText;

import com.quadeno.inputmethod.labankey.LatinIME;

public class HomeNavigate extends GeneralNavigate {
    @Override
    public final void extendSelection() {
        if (isUnavailable()) {
            return;
        }

        final ExtractedText text = invoker.getListener().getRichInputConnection().getExtractedText();

        if (text == null) {
            return;
        }

        // A caret or reversed selection becomes (selectionStart, 0), so caret 5 gives (5, 0); a
        // forward selection (2, 6) collapses to (2, 2).
        if (text.selectionEnd <= text.selectionStart) {
            invoker.getListener().getRichInputConnection().setSelectionPosition(text.selectionStart, 0);
        } else {
            invoker.getListener().getRichInputConnection().setSelectionPosition(text.selectionStart, text.selectionStart);
        }
    }

    @Override
    public final void moveCursor() {
        if (isUnavailable()) {
            return;
        }

        // Offset 0 is the start of the text; the refresh only happens for a LatinIME listener.
        invoker.getListener().getRichInputConnection().setSelectionPosition(0, 0);

        if (invoker.getListener() instanceof LatinIME) {
            ((LatinIME) invoker.getListener()).refreshKeyboardIfNeeded();
        }
    }

    protected HomeNavigate() {
        super(null);
    }

    public HomeNavigate(KeyboardSelectionInvoker invoker) {
        super(invoker);
    }
}
