/*
 * Click handler for one settings row. It starts the row's intent when the row has one; otherwise
 * it asks the adapter to open the reset confirmation dialog for the row's activity.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.view.View;

import com.quadeno.labankey.settings.ui.custom.SettingItemView.SettingDetailItem;

class ItemClickListener implements View.OnClickListener {
    final SettingItemAdapter adapter;
    final SettingDetailItem item;

    ItemClickListener(SettingItemAdapter adapter, SettingDetailItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.getIntent() != null) {
            adapter.context.startActivity(item.getIntent());
        } else {
            // Rows built with the title-and-activity constructor have a null intent, so their
            // clicks land here.
            adapter.showResetDialog(item.getActivity());
        }
    }
}
