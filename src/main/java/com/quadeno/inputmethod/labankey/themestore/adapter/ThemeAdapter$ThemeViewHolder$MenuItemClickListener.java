/*
 * Handles the theme popup menu. Item 100 installs or deletes depending on install status, and 101
 * deletes. Item 102 opens the share menu, wired to a ShareOptionListener for the same holder and
 * theme.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;

class ThemeAdapter$ThemeViewHolder$MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    DownloadableTheme theme;
    ThemeAdapter.ThemeViewHolder holder;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 100:
                // UPDATE is handled like NOT_INSTALLED, so choosing it downloads the theme again.
                // Any other status does nothing.
                switch (theme.getInstallStatus(holder.adapter.activity)) {
                    case NOT_INSTALLED:
                    case UPDATE:
                        holder.selectTheme(theme);
                        break;
                    case INSTALLED:
                        holder.confirmDelete(theme);
                        break;
                }
                break;
            case 102:
                ThemeAdapter.ShareMenu.show(holder.adapter.activity, theme instanceof SharedThemeInfo,
                        new ThemeAdapter$ThemeViewHolder$ShareOptionListener(holder, theme));
                break;
            case 101:
                holder.confirmDelete(theme);
                break;
        }
        return false;
    }
}
