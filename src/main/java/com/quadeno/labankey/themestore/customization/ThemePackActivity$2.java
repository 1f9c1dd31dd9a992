/*
 * Caps the dialog's name field at 30 characters: after each change, longer text is cut to its
 * first 30 characters and the cursor is moved to the end.
 */
package com.quadeno.labankey.themestore.customization;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class ThemePackActivity$2 implements TextWatcher {
    ThemePackActivity$2(EditText editText) {
        this.editText = editText;
    }
    final EditText editText;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText editText = this.editText;
        // setText re-enters this watcher, but the text is then exactly 30 long, so the cut happens
        // only once.
        if (editText.getText().length() > 30) {
            editText.setText(editText.getText().subSequence(0, 30));
            editText.setSelection(30);
        }
    }
}
