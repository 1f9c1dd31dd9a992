/*
 * End-key step for the selection panel, working directly on offsets from the extracted text
 * instead of sending key events. moveCursor puts a caret at the text length and refreshes the
 * keyboard. extendSelection stretches the selection from its start out to the end of the text.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import android.view.inputmethod.ExtractedText;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;

public class EndNavigate extends GeneralNavigate {
    @Override
    public final void extendSelection() {
        if (isUnavailable()) {
            return;
        }

        final ExtractedText text = invoker.getListener().getRichInputConnection().getExtractedText();

        if (text == null) {
            return;
        }

        // A reversed selection, with end before start, collapses to a caret at selectionStart;
        // otherwise the start stays as anchor and the end moves to the length, so start 3, end 5,
        // length 10 becomes (3, 10).
        if (text.selectionEnd < text.selectionStart) {
            invoker.getListener().getRichInputConnection().setSelectionPosition(text.selectionStart, text.selectionStart);
        } else {
            invoker.getListener().getRichInputConnection().setSelectionPosition(text.selectionStart, text.text.length());
        }
    }

    @Override
    public final void moveCursor() {
        if (isUnavailable()) {
            return;
        }

        final AddOnActionListener listener = invoker.getListener();

        if (listener.getRichInputConnection().getExtractedText() == null) {
            return;
        }

        // A caret at the text length: for 10 characters, both positions are 10.
        listener.getRichInputConnection().setSelectionPosition(listener.getRichInputConnection().getExtractedText().text.length(),
                listener.getRichInputConnection().getExtractedText().text.length());

        // Only LatinIME exposes the refresh, so other listeners just get the new position.
        if (invoker.getListener() instanceof LatinIME) {
            ((LatinIME) invoker.getListener()).refreshKeyboardIfNeeded();
        }
    }

    protected EndNavigate() {
        super(null);
    }

    public EndNavigate(KeyboardSelectionInvoker invoker) {
        super(invoker);
    }
}
