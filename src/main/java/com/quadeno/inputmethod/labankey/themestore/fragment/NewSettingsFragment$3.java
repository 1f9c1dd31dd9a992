/*
 * Dismiss listener that clears the fragment's dialog reference, so later null checks in the click
 * handlers find no open dialog.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

class NewSettingsFragment$3 implements DialogInterface.OnDismissListener {

    private NewSettingsFragment fragment;

    NewSettingsFragment$3(NewSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.dialog = null;
    }
}
