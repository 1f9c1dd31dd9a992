/*
 * Click handler for the shortcut add-word screen: actionId 0 saves the word through
 * ShortcutAddWordActivity.saveWord, and every other value, negative ones included, deletes it
 * through deleteWord.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

public final class ShortcutClickListener implements View.OnClickListener {

    public final int actionId;
    public final ShortcutAddWordActivity activity;

    public ShortcutClickListener(ShortcutAddWordActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0:
                ShortcutAddWordActivity.saveWord(this.activity);
                break;
            default:
                ShortcutAddWordActivity.deleteWord(this.activity);
                break;
        }
    }
}
