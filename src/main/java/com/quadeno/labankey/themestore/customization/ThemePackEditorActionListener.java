/*
 * Hides the soft keyboard when the name field reports the Done action, using the input method
 * service together with the window token of the field.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class ThemePackEditorActionListener
        implements TextView.OnEditorActionListener {

    public final ThemePackActivity activity;

    public final EditText input;

    public ThemePackEditorActionListener(ThemePackActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            // Returning true marks Done as handled, so the field runs no default action for it;
            // every other action returns false and keeps its default handling.
            return true;
        }
        return false;
    }

}
