/*
 * Passes each change of the style radio group, as the checked button's id, to
 * WishDialogView.onStyleChanged.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.widget.RadioGroup;

public final class StyleRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final WishDialogView dialog;

    public StyleRadioListener(WishDialogView dialogView) {
        this.dialog = dialogView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // This listener is attached after the constructor checks the saved style, so restoring
        // that style does not reach here.
        WishDialogView.onStyleChanged(dialog, resId);
    }
}
