package com.quadeno.labankey.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK of the reset dialog of SettingItemView. Kind 0 resets the default preferences through
 * SettingItemAdapter.resetPreferences.
 */
final class SettingResetListener implements DialogInterface.OnClickListener {
    final int kind;
    final SettingItemView.SettingItemAdapter adapter;
    final Activity activity;

    SettingResetListener(int kind, SettingItemView.SettingItemAdapter adapter, Activity activity) {
        this.kind = kind;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            SettingItemView.SettingItemAdapter.resetPreferences(adapter, activity);
        }
    }
}
