package com.quadeno.labankey.view;

import android.content.DialogInterface;

/** Any dismissal of the reset dialog drops the adapter's reference to it. */
final class SettingDismissListener implements DialogInterface.OnDismissListener {
    final SettingItemView.SettingItemAdapter adapter;

    SettingDismissListener(SettingItemView.SettingItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SettingItemView.SettingItemAdapter.clearDialog(adapter);
    }
}
