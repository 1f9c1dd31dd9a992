/*
 * Hides the soft keyboard when the pack name field reports its done action and consumes that
 * action. Every other action returns false, so default handling still runs.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class ThemePackActivity$6 implements TextView.OnEditorActionListener {
    final ThemePackActivity activity;
    final EditText text;

    ThemePackActivity$6(ThemePackActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is the value of EditorInfo.IME_ACTION_DONE, the action the activity assigns to this
        // field.
        if (actionId == 6) {
            InputMethodManager imm = (InputMethodManager)this.activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.text.getWindowToken(), 0);
            return true;
        } else {
            return false;
        }
    }
}
