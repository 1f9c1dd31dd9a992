/*
 * Forwards focus gains and losses of a view to ShortcutAddWordActivity.onWordFocusChanged for the
 * captured activity; the view itself is not passed on.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

public final class ShortcutFocusChangeListener implements View.OnFocusChangeListener {
    public final ShortcutAddWordActivity activity;

    public ShortcutFocusChangeListener(ShortcutAddWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ShortcutAddWordActivity.onWordFocusChanged(this.activity, hasFocus);
    }
}
