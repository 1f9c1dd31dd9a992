package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the pronoun input. A newline commits and closes, a double space commits collapsed text
 * and keeps editing, and any other text becomes the pronoun being edited.
 */
class WishTextWatcher implements TextWatcher {
    final WishDialogView dialog;

    WishTextWatcher(WishDialogView dialogView) {
        dialog = dialogView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String str = editable.toString();
        if (str.indexOf('\n') > -1) {
            dialog.commitWish(str.replace('\n', ' '), false);
            return;
        }

        if (str.contains("  ")) {
            dialog.commitWish(WishDialogView.collapseSpaces(dialog, editable.toString()), true);
            return;
        }

        if (dialog.editingFirstPerson) {
            dialog.firstPersonPronoun = str;
            dialog.showWish(dialog.currentWish);
        }

        if (dialog.editingSecondPerson) {
            dialog.secondPersonPronoun = str;
            dialog.showWish(dialog.currentWish);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
}
