/*
 * Row holder for lists that mix store themes and shared themes. Each method first tells the two
 * kinds apart with isSharedTheme and then casts the theme to the matching type. Binding fills the
 * price label for either kind. Preview and uninstall go to the shared-theme screen and database
 * for shared themes, and to the store preview, the package uninstaller or the local file for store
 * themes. A download starts in prepareDownload, which stores the theme in a static Utils field and
 * then calls requestStoragePermission. A grant then runs downloadTheme, which follows the store
 * purchase and download flow on this.theme.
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
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSharedPreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.BillingUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONObject;

import java.io.File;

public class MoreThemeAdapter$MixedThemeViewHolder extends MoreThemeAdapter$ThemeViewHolder<DownloadableTheme> {
    final MoreThemeAdapter adapter;
    /**
     * Set by prepareDownload only on its store-theme branch; downloadTheme and its purchase
     * callbacks read it.
     */
    LabanThemeInfo theme;

    public MoreThemeAdapter$MixedThemeViewHolder(MoreThemeAdapter adapter, View v) {
        super(adapter, v);

        this.adapter = adapter;

        // Every row here is compact, so the thumbnail height is 0.625 of the width, for example
        // 200 px for 320 px, replacing the base 9:16 height.
        this.thumbnail.enableCompact();
        this.thumbHeight = (int) (thumbWidth * 0.625F);
    }

    /**
     * A theme counts as shared when its description, which bindTheme also loads as the thumbnail
     * URL, contains "shared-themes"; a null description would throw here.
     */
    private static boolean isSharedTheme(DownloadableTheme theme) {
        return theme.description.contains("shared-themes");
    }

    @Override
    protected void bindTheme(DownloadableTheme theme) {
        super.bindTheme(theme);

        // Each kind clears the coin icon and color left from a recycled row, then labels the row
        // by install status unless a download is pending for its key.
        if (isSharedTheme(theme)) {
            SharedThemeInfo sharedTheme = (SharedThemeInfo) theme;

            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            priceText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.grid_store_theme_text_color_category_price));

            // Shared themes are looked up in the pending downloads map by id, while store themes
            // below are looked up by package name.
            if (!adapter.downloadManager.getPendingDownloads().containsKey(sharedTheme.id)) {
                switch (sharedTheme.getInstallStatus(adapter.activity)) {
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
        } else {
            // In the store-theme branch the rating is the price; when the coin balance is at least
            // the rating, a coin icon is added beside it.
            LabanThemeInfo labanTheme = (LabanThemeInfo) theme;

            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            priceText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.grid_store_theme_text_color_category_price));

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
    }

    @Override
    public void prepareDownload(DownloadableTheme theme) {
        // A store theme goes to this.theme and Utils.selectedLabanTheme, while a shared theme goes
        // only to Utils.selectedSharedTheme; both static fields are shared across holders.
        if (!isSharedTheme(theme)) {
            this.theme = (LabanThemeInfo) theme;

            Utils.selectedLabanTheme = this.theme;
        } else {
            Utils.selectedSharedTheme = (SharedThemeInfo) theme;
        }

        // The permission flow ends in this class's downloadTheme when the permission is granted.
        requestStoragePermission();
    }

    public void downloadTheme() {
        // An unpaid premium theme is bought instead of downloaded and the method returns; a free
        // or bought theme falls through to the download below.
        if (this.theme.isPurchasable() && !this.theme.isPurchased(adapter.activity)) {
            // Coins are used when the balance is at least the rating, for example 40 coins against
            // a rating of 40, since the comparison is >=.
            if (UserInfo.getInstance(adapter.activity).getCoins() >= this.theme.rating) {
                // In case user has enough coins in his account
                final LabanThemeInfo info = this.theme;
                final Activity activity = adapter.activity;
                final ProgressDialog dialog = new ProgressDialog(activity, R.style.Dialog);
                dialog.setMessage(activity.getString(R.string.message_loading_buy));

                UserAPI.buyTheme(activity, info, dialog, new UserAPI.OnRequestAPI() {
                    @Override
                    public void onResponse(final int code, JSONObject response) {
                        // The API response may arrive off the UI thread, so dismissing the dialog
                        // and starting the download are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Code 0 is handled as success and hands the theme to the
                                // ThemeDownloadManager singleton; any other code is shown through
                                // UserAPI's error display.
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
                // Not enough coins: buy through billing
                adapter.billingHelper.purchase(this.theme.productId, adapter.activity);

                // Broadcast the theme being purchased
                Intent intent = new Intent();
                // The broadcast intent carries the theme under "extra_purchase_theme" and has no
                // action set.
                intent.putExtra("extra_purchase_theme", this.theme);
                adapter.activity.sendBroadcast(intent);
            }

            return;
        }

        // The download runs only when the system download manager is enabled; otherwise a dialog
        // asks the user to enable it.
        if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
            adapter.downloadManager.startDownload(this.theme);
            adapter.downloadManager.notifyDeleted(this.theme.packageName);

            CounterLogger.logCount(adapter.activity, "lbk_dfi");
        } else {
            DownloadUtils.showEnableDownloadsDialog(adapter.activity);
        }
    }

    public void requestStoragePermission() {
        PermissionUtil.requestPermission(adapter.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtil.PermissionAskListener() {
                    @Override
                    public void onFirstRequest() {
                        // Request code 3 is used for both the first request and the rationale
                        // case, so the activity gets the result under that code.
                        ActivityCompat.requestPermissions(adapter.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    }

                    @Override
                    public void onShowRationale() {
                        ActivityCompat.requestPermissions(
                                adapter.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        // Picks the settings labels used in the message from the device locale,
                        // not the app's locale: Vietnamese labels for "vi" and English labels
                        // otherwise.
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
                        downloadTheme();
                    }
                });
    }

    @Override
    protected void openPreview(DownloadableTheme theme) {
        // The same description test as in binding picks the preview screen, so a theme's preview
        // kind always matches how its row was labeled.
        if (isSharedTheme(theme)) {
            ThemeSharedPreviewActivity.start(adapter.activity, (SharedThemeInfo) theme);
        } else {
            ThemePreviewActivity.launchByInfo(adapter.activity, (LabanThemeInfo) theme);
        }
    }

    @Override
    protected void uninstallTheme(final DownloadableTheme theme) {
        // The "lbk_dst" counter is logged as soon as uninstall is chosen, for both kinds and
        // before any confirmation.
        CounterLogger.logCount(adapter.activity, "lbk_dst");

        final CustomDialog dialog = new CustomDialog(adapter.activity);
        if (isSharedTheme(theme)) {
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
                    // The stored theme is read from themeDao and passed to onThemeDeleted before
                    // deleteTheme removes it, and then notifyDeleted is called with the theme's
                    // key.
                    SettingsValues.onThemeDeleted(adapter.activity, CustomizationDb.getInstance(adapter.activity).themeDao.getTheme(theme.id));
                    CustomizationDb.getInstance(adapter.activity).themeDao.deleteTheme(theme.id);

                    adapter.downloadManager.notifyDeleted(theme.getKey());
                }
            });

            dialog.show();
        } else {
            // An installed store theme goes to the system uninstaller for its package with result
            // code 19004; otherwise the shared dialog instance is reused to confirm deleting the
            // local file.
            final LabanThemeInfo labanTheme = (LabanThemeInfo) theme;
            if (labanTheme != null) {
                if (labanTheme.isInstalled(adapter.activity)) {
                    Uri packageUri = Uri.parse("package:" + labanTheme.packageName);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    adapter.activity.startActivityForResult(uninstallIntent, 19004);
                } else {
                    dialog.setDialogMessage(adapter.activity.getString(R.string.message_uninstall_theme, labanTheme.getTitle()));
                    dialog.setNegativeButton(R.string.delete_theme_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(R.string.delete_theme_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File f = labanTheme.getLocalFile();
                            // The database reset, toast, notifyDeleted and counter run only if the
                            // file deletion succeeds; a counter is logged here again after the one
                            // logged on entry.
                            if (f.delete()) {
                                DBHelper.getInstance(adapter.activity).updateTheme(labanTheme.packageName, null);

                                Toast.makeText(adapter.activity,
                                        adapter.activity.getString(R.string.message_toast_uninstalled_theme, labanTheme.getTitle()),
                                        Toast.LENGTH_SHORT
                                ).show();

                                adapter.downloadManager.notifyDeleted(labanTheme.packageName);

                                // Exactly one tag logs "lbk_dst"; any other tag count logs
                                // "lbk_dtk".
                                if (labanTheme.tags.length == 1) {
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
    }
}
