/*
 * Row holder for store themes of type LabanThemeInfo. It binds a price or status label, opens the
 * theme preview, and uninstalls a theme either through the system package uninstaller or by
 * deleting its local file. A download starts in prepareDownload, which keeps the theme in
 * this.theme and in the static Utils.selectedLabanTheme and then calls requestStoragePermission.
 * When the permission is granted, that calls downloadTheme. downloadTheme reads this.theme, so
 * prepareDownload must run first. For an unpaid premium theme it buys the theme with coins or
 * through billing instead of downloading. Most status and purchase checks go through the adapter's
 * activity and its download manager.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.BillingUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONObject;

import java.io.File;

public class MoreThemeAdapter$LabanThemeViewHolder extends MoreThemeAdapter$ThemeViewHolder {
    final MoreThemeAdapter adapter;
    /**
     * Theme picked by the last prepareDownload call; downloadTheme and the purchase callbacks act
     * on this value.
     */
    LabanThemeInfo theme;

    public MoreThemeAdapter$LabanThemeViewHolder(MoreThemeAdapter adapter, View v) {
        super(adapter, v);

        this.adapter = adapter;

        // Compact mode shortens the thumbnail to 0.625 of its width, for example 320 px wide gives
        // 200 px, replacing the 9:16 height set by the base constructor.
        if (adapter.compact) {
            this.thumbnail.enableCompact();
            this.thumbHeight = (int) (thumbWidth * 0.625F);
        }
    }

    @Override
    public void downloadTheme() {
        // Only a purchasable theme that the user has not bought yet takes the purchase path, and
        // that path always returns before the plain download code below.
        if (theme.isPurchasable() && !theme.isPurchased(adapter.activity)) {
            // Buys with coins when the balance covers the rating, which serves as the price; for
            // example 50 coins against a rating of 30 goes here, while 20 coins goes to billing
            // instead.
            if (UserInfo.getInstance(adapter.activity).getCoins() >= theme.rating) {
                // In case user has enough coins in his account
                final LabanThemeInfo info = this.theme;
                final Activity activity = adapter.activity;
                final ProgressDialog dialog = new ProgressDialog(activity, R.style.Dialog);
                dialog.setMessage(activity.getString(R.string.message_loading_buy));

                // The progress dialog is passed to buyTheme and dismissed in the callback; the
                // response may arrive off the UI thread, so the dismissal and UI work are posted
                // with runOnUiThread.
                UserAPI.buyTheme(activity, info, dialog, new UserAPI.OnRequestAPI() {
                    @Override
                    public void onResponse(final int code, JSONObject response) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Code 0 is handled as success and starts the download; any other
                                // code is shown as an error through UserAPI.
                                if (code == 0) {
                                    ThemeDownloadManager.getInstance(activity).startDownload(info);

                                    adapter.downloadManager.notifyDeleted(info.packageName);
                                } else {
                                    UserAPI.getInstance(activity).showError(code);
                                }
                            }
                        });
                    }
                });
            } else {
                // Without enough coins the product is bought through the adapter's billing helper,
                // and an intent carrying the theme under "extra_purchase_theme" is broadcast.
                adapter.billingHelper.purchase(theme.productId, adapter.activity);

                // Broadcast the theme being purchased
                Intent intent = new Intent();
                intent.putExtra("extra_purchase_theme", theme);
                adapter.activity.sendBroadcast(intent);
            }
            return;
        }

        // A free or already bought theme downloads only when the system download manager is
        // enabled; otherwise the user is asked to enable it and nothing starts.
        if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
            adapter.downloadManager.startDownload(theme);
            // After the download starts, the package name is passed to the download manager's
            // notifyDeleted, and the "lbk_dfi" counter is logged.
            adapter.downloadManager.notifyDeleted(theme.packageName);

            CounterLogger.logCount(adapter.activity, "lbk_dfi");
        } else {
            DownloadUtils.showEnableDownloadsDialog(adapter.activity);
        }
    }

    @Override
    public void requestStoragePermission() {
        PermissionUtil.requestPermission(adapter.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtil.PermissionAskListener() {
                    @Override
                    public void onFirstRequest() {
                        // Uses request code 3 for both the first request and the rationale case,
                        // so the result reaches the activity's permission callback with that code.
                        ActivityCompat.requestPermissions(adapter.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    }

                    @Override
                    public void onShowRationale() {
                        ActivityCompat.requestPermissions(adapter.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        // Picks the settings labels used in the message from the device locale
                        // given by Resources.getSystem(), not from the app's locale: Vietnamese
                        // labels for "vi" and English labels otherwise.
                        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                            showMessage(adapter.activity.getResources().getString(R.string.message_permission_need_grant,
                                    "Quyền/Cho phép",
                                    "Bộ nhớ"));
                        } else {
                            showMessage(adapter.activity.getResources().getString(R.string.message_permission_need_grant,
                                    "Permissions",
                                    "Storage"));
                        }
                    }

                    @Override
                    public void onGranted() {
                        // A granted permission goes straight on to the download or purchase of
                        // this.theme.
                        downloadTheme();
                    }
                });
    }

    @Override
    protected void bindTheme(DownloadableTheme theme) {
        LabanThemeInfo labanTheme = (LabanThemeInfo) theme;

        super.bindTheme(labanTheme);

        // Clears any coin icon and restores the default color first, because a recycled row may
        // still carry them from the theme it showed before.
        priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        priceText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.grid_store_theme_text_color_category_price));

        // While the theme's package name is in the pending downloads map, the price text is left
        // as it is, so the status label is not overwritten during a download.
        if (!adapter.downloadManager.getPendingDownloads().containsKey(labanTheme.packageName)) {
            switch (labanTheme.getInstallStatus(adapter.activity)) {
                case INSTALLED:
                    priceText.setText(R.string.installed);
                    priceText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.green));
                    break;
                case UPDATE:
                    priceText.setText(R.string.update_theme);
                    break;
                default:
                    // NOT_INSTALLED
                    // For Premium themes
                    if (labanTheme.isPurchasable()) {
                        if (labanTheme.isPurchased(adapter.activity)) {
                            priceText.setText(R.string.purchased);
                        } else {
                            // Set price
                            priceText.setText(BillingUtils.formatPrice(Double.valueOf(labanTheme.rating)));

                            // Update drawable left for priceText
                            if (UserInfo.getInstance(adapter.activity).getCoins() >= labanTheme.rating) {
                                // The coin icon appears under the same condition, coins >= rating,
                                // that makes downloadTheme buy with coins.
                                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lbk_coin, 0, 0, 0);
                                priceText.setCompoundDrawablePadding(adapter.activity.getResources().getDimensionPixelSize(R.dimen.ds_2));
                            }
                        }
                    } else {
                        priceText.setText(R.string.free);
                    }
                    break;
            }
        }
    }

    @Override
    protected void uninstallTheme(DownloadableTheme theme) {
        LabanThemeInfo labanTheme = (LabanThemeInfo) theme;
        // An installed theme is removed with the system uninstall screen for its package, using
        // result code 19004; otherwise a confirmation dialog deletes its downloaded file.
        if (labanTheme != null) {
            if (labanTheme.isInstalled(adapter.activity)) {
                Uri packageUri = Uri.parse("package:" + labanTheme.packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                adapter.activity.startActivityForResult(uninstallIntent, 19004);
            } else {
                final LabanThemeInfo info = labanTheme;
                final CustomDialog dialog = new CustomDialog(adapter.activity);
                dialog.setDialogTitle(R.string.dialog_title);
                dialog.setDialogMessage(adapter.activity.getString(R.string.message_uninstall_theme, info.getTitle()));
                dialog.setNegativeButton(R.string.delete_theme_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.delete_theme_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File f = info.getLocalFile();
                        // Only when the file is actually deleted are the database entry cleared,
                        // the toast shown and notifyDeleted called; if the deletion fails, none of
                        // these run.
                        if (f.delete()) {
                            DBHelper.getInstance(adapter.activity).updateTheme(info.packageName, null);

                            Toast.makeText(adapter.activity,
                                    adapter.activity.getString(R.string.message_toast_uninstalled_theme, info.getTitle()),
                                    Toast.LENGTH_SHORT).show();

                            adapter.downloadManager.notifyDeleted(info.packageName);

                            // The counter logged depends on the tag count: exactly one tag logs
                            // "lbk_dst", and any other count, including zero, logs "lbk_dtk".
                            if (info.tags.length == 1) {
                                CounterLogger.logCount(adapter.activity, "lbk_dst");
                            } else {
                                CounterLogger.logCount(adapter.activity, "lbk_dtk");
                            }
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void openPreview(DownloadableTheme theme) {
        LabanThemeInfo labanTheme = (LabanThemeInfo) theme;
        ThemePreviewActivity.launchByInfo(adapter.activity, labanTheme);
    }

    @Override
    public void prepareDownload(DownloadableTheme theme) {
        this.theme = (LabanThemeInfo) theme;

        // Stored in a static field as well, so it is shared by every holder and the most recent
        // call replaces it.
        Utils.selectedLabanTheme = this.theme;

        requestStoragePermission();
    }
}
