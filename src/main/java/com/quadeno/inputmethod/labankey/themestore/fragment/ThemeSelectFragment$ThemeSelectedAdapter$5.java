/*
 * Handles a choice in a theme's options dialog by matching the clicked code against five fixed
 * values and passing the adapter and ThemeInfo to the matching static adapter action. Link copying
 * is gated on connectivity, while update and download are gated only for customizations that are
 * not modified.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

class ThemeSelectFragment$ThemeSelectedAdapter$5 implements DialogInterface.OnClickListener {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    final ThemeInfo themeInfo;

    ThemeSelectFragment$ThemeSelectedAdapter$5(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this.adapter = adapter;
        this.themeInfo = themeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Codes other than 100, 102, 103, 104 and 105 match no case and do nothing, since the
        // switch has no default.
        switch (which) {
            // Copy link
            case 102: {
                // When isOnline is false, nothing further is done here for the copy request.
                if (ThemeSelectFragment$ThemeSelectedAdapter.isOnline(this.adapter)) {
                    ThemeSelectFragment$ThemeSelectedAdapter.copyThemeLink(this.adapter, themeInfo);
                }
                break;
            }
            // Delete
            case 100: {
                ThemeSelectFragment$ThemeSelectedAdapter.showDeleteDialog(this.adapter, themeInfo);
                break;
            }
            // Update
            case 104: {
                // Example: a theme that is not a customization, or a modified customization,
                // updates at once; an unmodified customization falls through to the isOnline check
                // below.
                if (themeInfo.modified || !themeInfo.isCustomization()) {
                    ThemeSelectFragment$ThemeSelectedAdapter.updateTheme(this.adapter, themeInfo);
                    break;
                }
                // Unmodified customizations need a connection
                if (ThemeSelectFragment$ThemeSelectedAdapter.isOnline(this.adapter)) {
                    ThemeSelectFragment$ThemeSelectedAdapter.updateTheme(this.adapter, themeInfo);
                }
                break;
            }
            // Download
            case 103: {
                // Same gating as update; the break keeps the direct path from also running the
                // online check.
                if (themeInfo.modified || !themeInfo.isCustomization()) {
                    ThemeSelectFragment$ThemeSelectedAdapter.downloadTheme(this.adapter, themeInfo);
                    break;
                }
                // Unmodified customizations need a connection
                if (ThemeSelectFragment$ThemeSelectedAdapter.isOnline(this.adapter)) {
                    ThemeSelectFragment$ThemeSelectedAdapter.downloadTheme(this.adapter, themeInfo);
                }
                break;
            }
            // Share
            case 105: {
                ThemeSelectFragment$ThemeSelectedAdapter.shareTheme(this.adapter, themeInfo);
                break;
            }
        }
    }
}
