package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.widget.EditText;

/**
 * The off-screen editor the test-automation service types into: the keyboard gets its
 * InputConnection through onCreateInputConnection, without a window.
 */
public class MyEditText extends EditText {
    public MyEditText(final Context context) {
        super(context);
    }

    /** Always "focused", so the editor accepts input though it is never shown. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
