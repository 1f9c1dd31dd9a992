/*
 * Handles text typed in the wish input. A line break or a double space commits the text to the
 * host; otherwise the text becomes the pronoun being edited and the wish is redrawn.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.text.Editable;
import android.text.TextWatcher;

class WishTextWatcher implements TextWatcher {
    final WishDialogView dialog;

    WishTextWatcher(WishDialogView dialogView) {
        dialog = dialogView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // A newline commits the text with its newlines turned into spaces and closes the input.
        if (text.indexOf('\n') > -1) {
            dialog.commitWish(text.replace('\n', ' '), false);
            return;
        }

        // A double space commits the collapsed text but keeps the input open; for example, "em  "
        // commits "em ".
        if (text.contains("  ")) {
            dialog.commitWish(WishDialogView.collapseSpaces(dialog, editable.toString()), true);
            return;
        }

        // Both flags may be set at once, and each one updates its own pronoun.
        if (dialog.editingFirstPerson) {
            dialog.firstPersonPronoun = text;
            dialog.showWish(dialog.currentWish);
        }

        if (dialog.editingSecondPerson) {
            dialog.secondPersonPronoun = text;
            dialog.showWish(dialog.currentWish);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
}
