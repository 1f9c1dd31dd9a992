/*
 * Click listener for one detail row of a setting item list; it passes the adapter and the row's
 * item to SettingItemAdapter.onItemClicked, and the clicked view is not passed on.
 */
package com.quadeno.labankey.view;

import android.view.View;

public final class SettingItemClickListener implements View.OnClickListener {
    public final SettingItemView.SettingItemAdapter adapter;
    public final SettingItemView.SettingDetailItem item;

    public SettingItemClickListener(SettingItemView.SettingItemAdapter adapter, SettingItemView.SettingDetailItem settingDetailItem) {
        this.adapter = adapter;
        this.item = settingDetailItem;
    }

    @Override
    public final void onClick(View view) {
        SettingItemView.SettingItemAdapter.onItemClicked(this.adapter, this.item);
    }
}
