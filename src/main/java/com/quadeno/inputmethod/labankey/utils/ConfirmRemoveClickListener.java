package com.quadeno.inputmethod.labankey.utils;

import android.content.DialogInterface;

import com.quadeno.labankey.view.preference.CustomListPreference;

/**
 * A row chosen in a list dialog: kind 1 saves the chosen row of a CustomListPreference and closes
 * its dialog.
 */
public final class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ConfirmRemoveClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        CustomListPreference.selectItem((CustomListPreference) target, dialogInterface, which);
    }
}
