/*
 * Base row holder for the theme grid. It finds the row's views and binds a theme's title,
 * thumbnail and info line. It sends a tap on the row to openPreview and a tap on the more button
 * or price label to a popup menu. bindTheme stores the theme as a tag on each clickable view, and
 * onClick and showPopupMenu read it back, so a row must be bound before it is tapped. The menu's
 * download item goes to prepareDownload, which keeps the theme in the static
 * Utils.selectedSharedTheme and calls requestStoragePermission. A grant runs downloadTheme, which
 * reads that static field back. Subclasses supply uninstallTheme and openPreview and may replace
 * the download steps.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.customviews.NewRobotoTextView;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewMore;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewThemeChild;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

public abstract class MoreThemeAdapter$ThemeViewHolder<T extends DownloadableTheme> extends RecyclerView.ViewHolder implements View.OnClickListener {
    final MoreThemeAdapter adapter;
    protected ImageViewThemeChild thumbnail;
    protected ImageViewMore moreButton;
    protected TextView titleText;
    protected TextView sizeText;
    protected TextView priceText;
    protected TextView authorText;
    protected TextView downloadCountText;

    /**
     * -1 marks a size that is not set yet; the constructor fills both in, and subclass
     * constructors may then change thumbHeight.
     */
    protected int thumbWidth = -1;
    protected int thumbHeight = -1;

    public MoreThemeAdapter$ThemeViewHolder(MoreThemeAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;

        this.thumbnail = (ImageViewThemeChild) v.findViewById(R.id.image_more_theme);
        this.moreButton = (ImageViewMore) v.findViewById(R.id.image_theme_more);
        this.titleText = (TextView) v.findViewById(R.id.more_theme_text_name_theme);
        this.priceText = (TextView) v.findViewById(R.id.more_theme_text_category_price);
        this.sizeText = (TextView) v.findViewById(R.id.more_theme_text_category_size);
        this.authorText = (TextView) v.findViewById(R.id.more_theme_text_category_author);
        this.downloadCountText = (TextView) v.findViewById(R.id.more_theme_text_number_download_theme);

        this.moreButton.setOnClickListener(this);
        this.priceText.setOnClickListener(this);
        v.setOnClickListener(this);

        // The fields still hold -1 here, so this branch always runs; a width of 320 px gives a
        // height of 320 * 9 / 16 = 180 px.
        if (thumbWidth == -1 || thumbHeight == -1) {
            thumbWidth = adapter.activity.getResources().getDimensionPixelSize(R.dimen.download_theme_original_width);
            thumbHeight = thumbWidth * 9 / 16;
        }
    }

    protected void bindTheme(T theme) {
        // The theme is attached to all three clickable views, so onClick can recover it from
        // whichever view was tapped.
        moreButton.setTag(theme);
        priceText.setTag(theme);
        itemView.setTag(theme);

        titleText.setText(theme.getTitle());

        // The theme's description serves as the image URL; the image is resized to the thumbnail
        // size, center-cropped, and shown with the default thumbnail until it loads.
        Picasso.with(adapter.activity)
                .load(theme.description)
                .resize(thumbWidth, thumbHeight)
                .placeholder(R.drawable.grid_external_theme_default_thumbnail)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(thumbnail);

        // Depend on adapter's display mode, show correspond data
        if (adapter.getDisplayMode() == 2 || adapter.getDisplayMode() == 1 || adapter.getDisplayMode() == 6) {
            // Display modes 1, 2 and 6 show the formatted creation time with the "new" icon; every
            // other mode shows the download count with the download icon.
            sizeText.setText(Utils.formatNumber(theme.createdTime) + " · ");
            sizeText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_lbk_new), null, null, null);
        } else {
            sizeText.setText(Utils.formatNumber(theme.downloadCount) + " · ");
            sizeText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_lbk_download), null, null, null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // The cast holds only because bindTheme stored a T as the tag; an unbound view would give
        // null and fail on the key lookup below.
        T tag = (T) v.getTag();

        if (v == moreButton || v == priceText) {
            // The menu is not shown while the theme's key is in the pending downloads map, so a
            // theme cannot be downloaded again or removed during its download.
            if (adapter.downloadManager.getPendingDownloads().containsKey(tag.getKey()))
                return;

            showPopupMenu(v);
        } else {
            openPreview(tag);
        }
    }

    protected abstract void uninstallTheme(T theme);

    protected abstract void openPreview(T theme);

    @SuppressWarnings("unchecked")
    protected void showPopupMenu(View v) {
        final T tag = (T) v.getTag();

        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(adapter.activity, v);

        // Menu item ids: 100 = download/update (or uninstall when installed), 101 = uninstall, 102 = share
        DownloadableTheme.InstallStatus status = tag.getInstallStatus(adapter.activity);
        switch (status) {
            case INSTALLED:
                popup.getMenu().add(Menu.NONE, 100, 0, adapter.activity.getString(R.string.menu_uninstall_theme));
                break;
            case UPDATE:
                popup.getMenu().add(Menu.NONE, 101, 0, adapter.activity.getString(R.string.menu_uninstall_theme));
                popup.getMenu().add(Menu.NONE, 100, 0, adapter.activity.getString(R.string.update_theme));
                break;
            // Buy and download share item id 100, so both reach prepareDownload, and the subclass
            // decides whether to buy or download.
            case NOT_INSTALLED:
                // For Premium themes
                if (tag.isPurchasable() && !tag.isPurchased(adapter.activity)) {
                    popup.getMenu().add(Menu.NONE, 100, 0, adapter.activity.getString(R.string.menu_buy_theme));
                } else {
                    popup.getMenu().add(Menu.NONE, 100, 0, adapter.activity.getString(R.string.menu_download_theme));
                }
                break;
        }

        // Share is added for every status, including a status that matches no case above, which
        // leaves share as the only item.
        popup.getMenu().add(Menu.NONE, 102, 0, adapter.activity.getString(R.string.menu_share_theme));

        popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 100:
                        // Status is read again when the item is clicked, so a change since the
                        // menu opened decides between uninstall and download.
                        DownloadableTheme.InstallStatus status = tag.getInstallStatus(adapter.activity);
                        switch (status) {
                            case INSTALLED:
                                uninstallTheme(tag);
                                break;
                            case UPDATE:
                            case NOT_INSTALLED:
                                prepareDownload(tag);
                                break;
                        }
                        break;
                    case 101:
                        uninstallTheme(tag);
                        break;
                    case 102:
                        // Show share menu
                        MoreThemeAdapter$ShareMenu.show(adapter.activity,
                                (tag instanceof SharedThemeInfo),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case MoreThemeAdapter$ShareMenu.ACTION_SHARE:
                                                Intent share = new Intent();
                                                share.setAction(Intent.ACTION_SEND);
                                                // The theme's iconUrl is what gets shared as plain
                                                // text and copied to the clipboard.
                                                share.putExtra(Intent.EXTRA_TEXT, tag.iconUrl);
                                                share.setType("text/plain");

                                                adapter.activity.startActivity(share);
                                                break;
                                            case MoreThemeAdapter$ShareMenu.ACTION_COPY:
                                                ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                // The clip label and the clip text are both the
                                                // iconUrl.
                                                ClipData clip = ClipData.newPlainText(tag.iconUrl, tag.iconUrl);
                                                clipboard.setPrimaryClip(clip);
                                                Toast.makeText(adapter.activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                                                break;
                                            case MoreThemeAdapter$ShareMenu.ACTION_MOCKUP:
                                                ThemeMockupActivity.startWithTheme(adapter.activity, tag);
                                                break;
                                        }
                                    }
                                });
                        break;
                }
                // Returns false for every item, including ids it does not handle.
                return false;
            }
        });
        popup.show();
    }

    //region For downloading theme

    /**
     * Called when user clicks download on a theme. Subclasses override it for their own theme types.
     */
    @SuppressWarnings("unchecked")
    public void prepareDownload(T theme) {
        // The default path works only for shared themes, since the cast throws for other types;
        // the static field is shared by all holders, so the last call wins.
        Utils.selectedSharedTheme = (SharedThemeInfo) theme;

        requestStoragePermission();
    }

    /**
     * After user got permission or request successfully, this method is called
     */
    public void downloadTheme() {
        // Reads the theme from the static field set in prepareDownload, so that call must come
        // first; if the download manager is disabled, the user is asked to enable it instead.
        if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
            adapter.downloadManager.startDownload(Utils.selectedSharedTheme);
            // The id is passed to notifyDeleted after the download starts, and the "lbk_dfi"
            // counter is logged.
            adapter.downloadManager.notifyDeleted(Utils.selectedSharedTheme.id);

            CounterLogger.logCount(adapter.activity, "lbk_dfi");
        } else {
            DownloadUtils.showEnableDownloadsDialog(adapter.activity);
        }
    }

    /**
     * Request storage permission.
     */
    public void requestStoragePermission() {
        PermissionUtil.requestPermission(adapter.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtil.PermissionAskListener() {
                    @Override
                    public void onFirstRequest() {
                        // The base class uses request code 1, while the store-theme subclasses use
                        // 3, so the activity gets different codes for the two flows.
                        ActivityCompat.requestPermissions(adapter.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }

                    @Override
                    public void onShowRationale() {
                        ActivityCompat.requestPermissions(adapter.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1); // As requestCode
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        // Resources.getSystem() gives the device locale, so the Vietnamese labels
                        // are used only when the device language is "vi", whatever the app's own
                        // locale.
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

    /**
     * Shows a dialog with the given message whose OK button opens this app's system settings page,
     * where the user can grant the permission by hand.
     */
    public final void showMessage(String message) {
        // Show a notification to ask user about manually granting permission
        final CustomDialog dialog = new CustomDialog(adapter.activity);
        // Inflated with no parent because the dialog hosts the view through setCustomView.
        final View view = LayoutInflater.from(adapter.activity).inflate(R.layout.dialog_notice_about_permission, null);
        dialog.setCustomView(view);

        NewRobotoTextView tvMessage = (NewRobotoTextView) view.findViewById(R.id.notice_about_missing_permission);
        tvMessage.setText(message);

        Button okButton = (Button) view.findViewById(R.id.ok_button_notice_about_permission);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's details screen in settings; FLAG_ACTIVITY_NEW_TASK starts
                // it as its own task, and the dialog is dismissed after the screen is launched.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", adapter.activity.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    //endregion

}
