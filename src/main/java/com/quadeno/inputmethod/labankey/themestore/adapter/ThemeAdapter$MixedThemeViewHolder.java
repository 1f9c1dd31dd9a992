/*
 * Binds store rows that hold either a shared theme or a Laban theme, and drives their install,
 * buy, preview and delete actions. The two kinds are told apart by whether the theme's description
 * contains "shared-themes". Selecting a row stores the theme in pendingTheme and in static fields
 * of Utils, then asks for storage write permission. Once permission is granted, download() either
 * starts the download or, for a paid theme not yet owned, buys it with the user's balance or
 * through billing. The price label set in bind follows the same rules: pending download, install
 * status, ownership, premium status and balance.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.activity.SearchActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSharedPreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.billing.BillingUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONObject;

public class ThemeAdapter$MixedThemeViewHolder extends ThemeAdapter$ThemeViewHolder<DownloadableTheme> {
    /**
     * Set only by selectTheme. Null means the current selection is a shared theme, which sends
     * download() to its last branch.
     */
    LabanThemeInfo pendingTheme;

    public ThemeAdapter$MixedThemeViewHolder(ThemeAdapter adapter, View itemView) {
        super(adapter, itemView);
        thumbnail.setup();
        // Replaces the 9:16 height computed by the base constructor with a 10:16 one. A 200 px
        // width gives 125 px, and the cast truncates any fraction.
        thumbHeight = (int) (thumbWidth * 0.625f);
    }

    /**
     * The description is also the thumbnail URL loaded by the base bind, so this is a substring
     * match on that URL. A null description throws NullPointerException.
     */
    private static boolean isSharedTheme(DownloadableTheme theme) {
        return theme.description.contains("shared-themes");
    }

    @Override
    protected final void bind(DownloadableTheme theme) {
        super.bind(theme);
        // The non-short-circuit & still gives the plain AND of both tests. INVISIBLE keeps the
        // cell's space in the grid while hiding an entry that has no id.
        if (theme.id == null & adapter.showDefaultTheme) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            if (isSharedTheme(theme)) {
                final SharedThemeInfo info = (SharedThemeInfo) theme;
                // Holders are recycled, so any coin icon left from an earlier binding is cleared
                // before the label is chosen.
                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                premiumBadge.setVisibility(View.GONE);
                // While a download for this theme is pending, the label is left untouched. Shared
                // themes are looked up by id, Laban themes by package name.
                if (!adapter.downloadManager.getPendingDownloads().containsKey(info.id)) {
                    switch (info.getInstallStatus(adapter.activity)) {
                        case UPDATE:
                            priceView.setText(R.string.theme_update);
                            break;
                        case INSTALLED:
                            priceView.setText(R.string.button_change_theme);
                            break;
                        default:
                            priceView.setText(R.string.button_install);
                            break;
                    }
                }
            } else {
                final LabanThemeInfo info = (LabanThemeInfo) theme;
                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // The premium badge marks any theme that can be bought, whether or not it is
                // already owned.
                if (info.isPurchasable()) {
                    premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    premiumBadge.setVisibility(View.GONE);
                }
                if (!adapter.downloadManager.getPendingDownloads().containsKey(info.packageName)) {
                    switch (info.getInstallStatus(adapter.activity)) {
                        case UPDATE:
                            priceView.setText(R.string.theme_update);
                            break;
                        case INSTALLED:
                            priceView.setText(R.string.button_change_theme);
                            break;
                        default:
                            // Not installed: an owned theme, or any theme for a premium user,
                            // shows the purchased label. Otherwise the formatted price of
                            // info.rating appears, and the coin icon is added only when the
                            // balance covers it. For example, rating 20 with balance 20 or 25 gets
                            // the icon, while balance 10 does not.
                            if (info.isPurchasable()) {
                                if (info.isPurchased(adapter.activity)) {
                                    priceView.setText(R.string.theme_purchased);
                                } else {
                                    if (BillingHelper.isPremiumUser(adapter.activity)) {
                                        priceView.setText(R.string.theme_purchased);
                                    } else {
                                        priceView.setText(BillingUtils.formatPrice(Double.valueOf(info.rating)));
                                        if (UserInfo.getInstance(adapter.activity).getBalance() >= info.rating) {
                                            priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.premium_coin, 0, 0, 0);
                                            priceView.setCompoundDrawablePadding(adapter.activity.getResources().getDimensionPixelSize(R.dimen.space_5px));
                                        }
                                    }
                                }
                            } else {
                                priceView.setText(R.string.button_install);
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected final void selectTheme(DownloadableTheme theme) {
        // Laban selections go into pendingTheme. Shared selections clear it, so download() takes
        // its shared branch, which reads the static Utils.selectedSharedTheme.
        if (!isSharedTheme(theme)) {
            pendingTheme = (LabanThemeInfo) theme;
            Utils.selectedLabanTheme = pendingTheme;
        } else {
            pendingTheme = null;
            Utils.selectedSharedTheme = (SharedThemeInfo) theme;
        }
        // download() is reached through the onGranted callback of this permission request.
        requestStoragePermission();
    }

    @Override
    public final void download() {
        // There are three routes. A free or already bought Laban theme downloads at once, and a
        // paid unowned one is bought first. A shared theme (pendingTheme null) downloads the
        // static selection.
        if (pendingTheme != null) {
            if (!pendingTheme.isPurchasable() || pendingTheme.isPurchased(adapter.activity)) {
                // Inside a preview screen, the counter key records whether the adapter came from
                // an ads origin, and the preview is finished. finish() only schedules closing, so
                // the download below still runs with the same activity.
                if (adapter.activity instanceof ThemeSharedPreviewActivity || adapter.activity instanceof ThemePreviewActivity) {
                    if (Utils.isAdsOrigin(adapter.origin)) {
                        CounterLogger.logCount(adapter.activity, "lbk_dfa");
                    } else {
                        CounterLogger.logCount(adapter.activity, "lbk_dfr");
                    }
                    adapter.activity.finish();
                } else if (adapter.activity instanceof SearchActivity) {
                    CounterLogger.logCount(adapter.activity, "lbk_dfs");
                } else {
                    CounterLogger.logCount(adapter.activity, "lbk_dft");
                }
                // With the system download manager disabled, nothing is downloaded and the user is
                // asked to enable it instead.
                if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                    adapter.downloadManager.startDownload(pendingTheme);
                    adapter.downloadManager.notifyDeleted(pendingTheme.packageName);
                    CounterLogger.logCount(adapter.activity, "lbk_dfi");
                } else {
                    DownloadUtils.showEnableDownloadsDialog(adapter.activity);
                }
            } else {
                if (adapter.activity instanceof ThemeSharedPreviewActivity || adapter.activity instanceof ThemePreviewActivity) {
                    if (Utils.isAdsOrigin(adapter.origin)) {
                        CounterLogger.logCount(adapter.activity, "lbk_bfa");
                    } else {
                        CounterLogger.logCount(adapter.activity, "lbk_bfr");
                    }
                    adapter.activity.finish();
                } else if (adapter.activity instanceof SearchActivity) {
                    CounterLogger.logCount(adapter.activity, "lbk_bfs");
                } else {
                    CounterLogger.logCount(adapter.activity, "lbk_bft");
                }
                // A balance equal to or above the rating pays with coins through UserAPI and shows
                // a progress dialog. Otherwise the purchase goes to billing by product id, and the
                // theme is broadcast as an extra.
                if (UserInfo.getInstance(adapter.activity).getBalance() >= pendingTheme.rating) {
                    final ProgressDialog dialog = new ProgressDialog(adapter.activity, R.style.Theme_LabankeyDialog);
                    dialog.setMessage(adapter.activity.getString(R.string.message_buy_theme));
                    // Copied into final locals so the callback downloads the theme chosen now,
                    // even if a later selection changes pendingTheme before the response arrives.
                    final Activity activity = adapter.activity;
                    final LabanThemeInfo info = pendingTheme;
                    UserAPI.buyTheme(activity, info, dialog, new UserAPI.OnRequestAPI() {
                        @Override
                        public final void onResult(final int code, JSONObject response) {
                            // The result is handled on the UI thread because it dismisses a
                            // dialog, and Android views may only be touched there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Code 0 means the purchase succeeded. Any other code goes to
                                    // UserAPI's error handler, and nothing is downloaded.
                                    if (code == 0) {
                                        ThemeDownloadManager.getInstance(activity).startDownload(info);
                                        adapter.downloadManager.notifyDeleted(info.packageName);
                                    } else {
                                        UserAPI.getInstance(activity).handleError(code);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    adapter.billingHelper.purchase(pendingTheme.productId, adapter.activity);
                    Intent intent = new Intent();
                    intent.putExtra("extra_purchase_theme", pendingTheme);
                    adapter.activity.sendBroadcast(intent);
                }
            }
        } else {
            if (adapter.activity instanceof ThemeSharedPreviewActivity || adapter.activity instanceof ThemePreviewActivity) {
                if (Utils.isAdsOrigin(adapter.origin)) {
                    CounterLogger.logCount(adapter.activity, "lbk_bfa");
                } else {
                    CounterLogger.logCount(adapter.activity, "lbk_bfr");
                }
                adapter.activity.finish();
            } else if (adapter.activity instanceof SearchActivity) {
                CounterLogger.logCount(adapter.activity, "lbk_bfs");
            } else {
                CounterLogger.logCount(adapter.activity, "lbk_bft");
            }
            // Depends on selectTheme having set Utils.selectedSharedTheme. Because the field is
            // static, the last value written to it is what gets downloaded.
            if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                adapter.downloadManager.startDownload(Utils.selectedSharedTheme);
                adapter.downloadManager.notifyDeleted(Utils.selectedSharedTheme.id);
                CounterLogger.logCount(adapter.activity, "lbk_dfi");
            } else {
                DownloadUtils.showEnableDownloadsDialog(adapter.activity);
            }
        }
    }

    @Override
    public final void requestStoragePermission() {
        // Same flow as the base class but with request code 3 instead of 1. The first request and
        // the rationale case both go straight to the system prompt.
        PermissionUtil.requestPermission(adapter.activity, WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionAskListener() {
            @Override
            public final void onFirstRequest() {
                ActivityCompat.requestPermissions(adapter.activity, new String[]{WRITE_EXTERNAL_STORAGE}, 3);
            }

            @Override
            public final void onShowRationale() {
                ActivityCompat.requestPermissions(adapter.activity, new String[]{WRITE_EXTERNAL_STORAGE}, 3);
            }

            @Override
            public final void onPermanentlyDenied() {
                String dialogMessage;
                // Reads the device's system locale, not the app's configuration, to pick
                // Vietnamese or English labels for the settings path in the message.
                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                if (language.equals("vi")) {
                    dialogMessage = adapter.activity.getResources().getString(R.string.permission_message, "Quyền/Cho phép", "Bộ nhớ");
                } else {
                    dialogMessage = adapter.activity.getResources().getString(R.string.permission_message, "Permissions", "Storage");
                }
                showMessage(dialogMessage);
            }

            @Override
            public final void onGranted() {
                download();
            }
        });
    }

    @Override
    protected final void openPreview(DownloadableTheme theme) {
        // Shared themes open the shared preview and all others the Laban preview, using the same
        // description test as bind.
        if (isSharedTheme(theme)) {
            ThemeSharedPreviewActivity.launch(adapter.activity, (SharedThemeInfo) theme);
        } else {
            ThemePreviewActivity.launchByInfo(adapter.activity, (LabanThemeInfo) theme);
        }

        // When already inside a preview screen, the current one is finished after logging, so the
        // new preview replaces it instead of stacking on top.
        if (adapter.activity instanceof ThemeSharedPreviewActivity || adapter.activity instanceof ThemePreviewActivity) {
            if (Utils.isAdsOrigin(adapter.origin))
                CounterLogger.logCount(adapter.activity, "dtl_ads");
            else
                CounterLogger.logCount(adapter.activity, "dtl_rel");

            adapter.activity.finish();
        } else {
            CounterLogger.logCount(adapter.activity, "lbk_otd");
        }
    }

    @Override
    protected final void confirmDelete(final DownloadableTheme theme) {
        // Logged on every delete request, before any dialog. The same key is logged again after a
        // successful file deletion of a theme with exactly one tag.
        CounterLogger.logCount(adapter.activity, "lbk_dst");
        final CustomDialog dialog = new CustomDialog(adapter.activity);

        // Shared themes are stored in the customization database and are removed from it after
        // confirmation.
        if (isSharedTheme(theme)) {
            dialog.setTitleText(R.string.title_confirm);
            dialog.setMessageText(adapter.activity.getString(R.string.theme_delete_dialog_summary, theme.getTitle()));
            dialog.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The record is looked up and handed to settings first. deleteById follows, so
                    // the lookup sees the row before it is removed.
                    SettingsValues.onCustomizationRemoved(adapter.activity, CustomizationDb.getInstance(adapter.activity).dao.findById(theme.id));
                    CustomizationDb.getInstance(adapter.activity).dao.deleteById(theme.id);
                    adapter.downloadManager.notifyDeleted(theme.getKey());
                }
            });
            dialog.show();
        } else {
            final LabanThemeInfo themeInfo = (LabanThemeInfo) theme;
            // Casting null yields null, so this test only skips a null theme.
            if (themeInfo != null) {
                // A theme installed as its own package is removed through the system uninstall
                // screen, with request code 19004 for the activity's result. Otherwise only the
                // downloaded file is deleted.
                if (themeInfo.isInstalled(adapter.activity)) {
                    Uri packageUri = Uri.parse("package:" + themeInfo.packageName);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    adapter.activity.startActivityForResult(uninstallIntent, 19004);
                } else {
                    dialog.setMessageText(adapter.activity.getString(R.string.theme_delete_dialog_summary, themeInfo.getTitle()));
                    dialog.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The database path, toast and notification follow only a successful
                            // delete. If the file cannot be deleted, nothing else happens and no
                            // message is shown.
                            if (themeInfo.getLocalFile().delete()) {
                                DBHelper.getInstance(adapter.activity).setThemePath(themeInfo.packageName, null);
                                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.msg_theme_deleted, themeInfo.getTitle()), Toast.LENGTH_SHORT).show();
                                adapter.downloadManager.notifyDeleted(themeInfo.packageName);

                                // Null tags skip logging. Exactly one tag logs lbk_dst, and any
                                // other count logs lbk_dtk.
                                if (themeInfo.tags != null) {
                                    if (themeInfo.tags.length == 1)
                                        CounterLogger.logCount(adapter.activity, "lbk_dst");
                                    else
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
