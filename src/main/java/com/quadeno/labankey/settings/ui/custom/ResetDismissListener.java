/*
 * Clears the adapter's dialog reference when the reset dialog goes away, leaving the field null
 * until the next showResetDialog call sets it again.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.DialogInterface;

class ResetDismissListener implements DialogInterface.OnDismissListener {
    final SettingItemAdapter adapter;

    ResetDismissListener(SettingItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.dialog = null;
    }
}
