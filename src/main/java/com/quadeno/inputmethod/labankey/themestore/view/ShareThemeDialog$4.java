/*
 * TextWatcher that caps an EditText at maxLength characters. It truncates in onTextChanged and
 * leaves the cursor at the end; the other two callbacks do nothing.
 */
package com.quadeno.inputmethod.labankey.themestore.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class ShareThemeDialog$4 implements TextWatcher {
    final ShareThemeDialog dialog;
    final EditText text;
    final int maxLength;

    ShareThemeDialog$4(ShareThemeDialog dialog, EditText text, int maxLength) {
        this.dialog = dialog;
        this.text = text;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the field's current text rather than s. For example, with maxLength 30,
        // pasting up to 35 characters keeps the first 30 and puts the cursor at 30. setText
        // re-enters this watcher, but that second pass sees length 30 and stops.
        if (text.getText().length() > maxLength) {
            text.setText(text.getText().subSequence(0, maxLength));
            text.setSelection(maxLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
