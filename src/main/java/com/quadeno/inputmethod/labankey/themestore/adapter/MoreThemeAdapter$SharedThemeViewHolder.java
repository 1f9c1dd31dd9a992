/*
 * Row holder for user-shared themes of type SharedThemeInfo. It casts each theme it gets to
 * SharedThemeInfo. It labels the theme by install status, opens the shared-theme preview, and
 * deletes a theme from the customization database after a confirmation. Downloads use the base
 * class flow through Utils.selectedSharedTheme, since this class does not override it.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSharedPreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

public class MoreThemeAdapter$SharedThemeViewHolder extends MoreThemeAdapter$ThemeViewHolder {
    final MoreThemeAdapter adapter;

    public MoreThemeAdapter$SharedThemeViewHolder(MoreThemeAdapter adapter, View v) {
        super(adapter, v);

        this.adapter = adapter;

        // Shared rows are always compact, so the thumbnail height becomes 0.625 of its width, for
        // example 200 px for 320 px.
        this.thumbnail.enableCompact();
        this.thumbHeight = (int) (thumbWidth * 0.625F);
    }

    @Override
    protected void uninstallTheme(DownloadableTheme theme) {
        showUninstallDialog((SharedThemeInfo) theme);
    }

    @Override
    protected void openPreview(DownloadableTheme theme) {
        SharedThemeInfo sharedTheme = (SharedThemeInfo) theme;
        ThemeSharedPreviewActivity.start(adapter.activity, sharedTheme);
    }

    @Override
    protected void bindTheme(DownloadableTheme theme) {
        // Any theme passed here must be a SharedThemeInfo, or the cast throws.
        bindSharedTheme((SharedThemeInfo) theme);
    }

    protected void bindSharedTheme(SharedThemeInfo theme) {
        super.bindTheme(theme);

        // Clears the icon and color a recycled row may still show before setting the new label.
        priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        priceText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.grid_store_theme_text_color_category_price));

        // A pending download for this id leaves the label as it is; otherwise a shared theme that
        // is not installed is always labeled free.
        if (!adapter.downloadManager.getPendingDownloads().containsKey(theme.id)) {
            switch (theme.getInstallStatus(adapter.activity)) {
                case INSTALLED:
                    priceText.setText(R.string.installed);
                    priceText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.green));
                    break;
                case UPDATE:
                    priceText.setText(R.string.update_theme);
                    break;
                default:
                    // NOT_INSTALLED
                    priceText.setText(R.string.free);
                    break;
            }
        }
    }

    protected void showUninstallDialog(final SharedThemeInfo theme) {
        // The "lbk_dst" counter is logged when the dialog opens, whether the user confirms or
        // cancels.
        CounterLogger.logCount(adapter.activity, "lbk_dst");

        final CustomDialog dialog = new CustomDialog(adapter.activity);
        dialog.setDialogTitle(R.string.dialog_title);
        dialog.setDialogMessage(adapter.activity.getString(R.string.message_uninstall_theme, theme.getTitle()));
        dialog.setNegativeButton(R.string.delete_theme_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.delete_theme_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored theme is fetched and passed to onThemeDeleted before deleteTheme
                // removes the row, and then notifyDeleted is called with the same id.
                SettingsValues.onThemeDeleted(adapter.activity, CustomizationDb.getInstance(adapter.activity).themeDao.getTheme(theme.id));
                CustomizationDb.getInstance(adapter.activity).themeDao.deleteTheme(theme.id);

                adapter.downloadManager.notifyDeleted(theme.id);
            }
        });

        dialog.show();
    }
}
