/*
 * Dialog button handler that only dismisses the fragment's current dialog when one is set and
 * changes nothing else, such as preferences.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

class NewSettingsFragment$2 implements DialogInterface.OnClickListener {

    private NewSettingsFragment fragment;

    NewSettingsFragment$2(NewSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.fragment.dialog != null) {
            this.fragment.dialog.dismiss();
        }

    }
}
