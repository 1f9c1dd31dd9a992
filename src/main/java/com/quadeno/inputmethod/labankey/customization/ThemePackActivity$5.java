/*
 * Limits the pack name field to 30 characters. Whenever an edit leaves more, the text is cut back
 * to its first 30 characters and the cursor is moved to the end.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class ThemePackActivity$5 implements TextWatcher {
    final ThemePackActivity activity;
    final EditText text;

    ThemePackActivity$5(ThemePackActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText below fires this watcher again, but the shortened text is exactly 30 long, so
        // the second call changes nothing.
        if (this.text.getText().length() > 30) {
            this.text.setText(this.text.getText().subSequence(0, 30));
            this.text.setSelection(30);
        }

    }

    public void afterTextChanged(Editable s) {
    }
}
