/*
 * Popup-menu listener tied to one holder and one theme. Download goes straight to the holder,
 * while unshare first shows a confirmation dialog whose accept button starts the delete.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;

class MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1 implements PopupMenu.OnMenuItemClickListener {
    final MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder holder;
    final SharedThemeInfo info;

    MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1(MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder holder, SharedThemeInfo sharedThemeInfo) {
        this.holder = holder;
        this.info = sharedThemeInfo;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Reachable only when the download item is visible, which showMoreMenu allows just for
            // themes not installed.
            case R.id.option_store_item_download:
                this.holder.downloadTheme(this.info);
                break;
            case R.id.option_store_item_uninstall:
                // The message template receives the theme's preview URL as its only format
                // argument.
                CustomDialog.showConfirmDialog(this.holder.parentAdapter.activity, this.holder.parentAdapter.fragment.getString(R.string.dialog_confirm_unshare_title), this.holder.parentAdapter.fragment.getString(R.string.dialog_confirm_unshare_message, new Object[]{this.info.getPreviewUrl()}), new MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1$1(this));
                break;
        }
        // Returns true for every item, including unmatched IDs, so the click is always reported as
        // handled.
        return true;
    }
}
