/*
 * Negative-button handler for the reset dialog. It dismisses the dialog the adapter holds, and
 * skips the call when that reference is already null.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
    final SettingItemAdapter adapter;

    ResetCancelListener(SettingItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }
    }
}
