/*
 * Passes selection changes from the keyboard's own search field to the IME's onUpdateSelection, so
 * the IME follows the cursor in that field.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.labankey.view.KeyboardSearchEditText;

public final class SearchSelectionListener implements KeyboardSearchEditText.SearchEditTextListener {
    public final LatinIME ime;

    public SearchSelectionListener(final LatinIME latinIME) {
        this.ime = latinIME;
    }

    @Override
    public final void onSelectionChanged(final int start, final int end, final int composingSpanStart, final int composingSpanEnd) {
        // The last two arguments are always -1; only the field's selection and composing span are
        // passed.
        this.ime.onUpdateSelection(start, end, composingSpanStart, composingSpanEnd, -1, -1);
    }
}
