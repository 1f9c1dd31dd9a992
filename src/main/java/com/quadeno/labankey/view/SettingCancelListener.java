package com.quadeno.labankey.view;

import android.content.DialogInterface;

/** Cancel of the reset dialog of SettingItemView: only closes it. */
final class SettingCancelListener implements DialogInterface.OnClickListener {
    final SettingItemView.SettingItemAdapter adapter;

    SettingCancelListener(SettingItemView.SettingItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingItemView.SettingItemAdapter.dismissDialog(adapter);
    }
}
