/*
 * Closes a KeyboardDemoDialog when the text field's editor reports the done action.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionDismissListener implements TextView.OnEditorActionListener {
    public final KeyboardDemoDialog dialog;

    public EditorActionDismissListener(KeyboardDemoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is the "done" IME action
        if (actionId == 6) {
            this.dialog.dismiss();
            return true;
        }
        // Any other action returns false, so the event is not consumed and the editor's default
        // handling still runs.
        return false;
    }
}
