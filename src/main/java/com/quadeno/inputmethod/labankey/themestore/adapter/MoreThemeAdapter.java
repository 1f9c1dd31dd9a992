/*
 * Shows a grid of downloadable keyboard themes in a RecyclerView, optionally followed by a single
 * load-more footer row, and binds each theme to one of three holder kinds chosen by its runtime
 * class or its download URL. Each holder keeps a reference to the adapter and reads the activity,
 * download manager, billing helper, layout flags and column count from it. Tapping a row opens the
 * theme's detail screen. The more button or status label opens a popup menu for delete, purchase,
 * update or share. Selecting a theme stores it in a static field on Utils and asks for storage
 * permission, and only after the grant does buyOrDownload purchase or download it.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.PermissionUtil$PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewMore;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewThemeChild;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter holds the state its nested holders read: the activity for context, downloadManager
 * for pending state and downloads, billingHelper for store purchases, compactLayout for thumbnail
 * proportions and columns for the count label.
 */
public class MoreThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These hold the same values 0 and 1 that getItemViewType returns as literals; the footer's
     * type 3 has no matching constant.
     */
    private final int labanType = 0;
    private final int sharedType = 1;

    /**
     * Used for inflating layouts, reading resources, building dialogs and starting activities,
     * from both the adapter and every holder.
     */
    public Activity activity;
    /**
     * getThemes returns this same list object, so a caller that changes it must also call a notify
     * method for the RecyclerView to see the change.
     */
    protected List<DownloadableTheme> themes = new ArrayList<>();
    /**
     * setLoadMore only stores the flag and does not notify, so the footer row appears or
     * disappears at the next refresh, such as the one addThemes triggers.
     */
    protected boolean loadMore = false;
    protected ThemeDownloadManager downloadManager;
    /**
     * Read only when a paid theme is bought and the user's balance is below its price, so
     * setBillingHelper must have been called before such a purchase or purchaseItem is called on
     * null.
     */
    protected BillingHelper billingHelper;
    /**
     * Read only in the LabanThemeViewHolder constructor, so changing it affects only holders
     * created afterwards, not rows already on screen.
     */
    boolean compactLayout = false;
    /**
     * Drives the count label in ThemeViewHolder.bind: a value of 1, 2 or 6 shows likes, and any
     * other value shows downloads.
     */
    private int columns = 2;

    public MoreThemeAdapter(final Activity activity) {
        // One shared ThemeDownloadManager instance serves every holder; its pending-theme map
        // decides whether a row shows a status and whether clicks open the menu.
        downloadManager = ThemeDownloadManager.getInstance(activity);
        this.activity = activity;
    }

    public final void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final void setColumns(final int columns) {
        this.columns = columns;
    }

    /**
     * Appends without filtering duplicates, then calls notifyDataSetChanged, which rebinds every
     * visible row instead of only the new ones.
     */
    public final void addThemes(List<? extends DownloadableTheme> themes) {
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    public final List<DownloadableTheme> getThemes() {
        return themes;
    }

    public final void setBillingHelper(final BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    /**
     * Adds one extra position for the footer only when loadMore is set and there is at least one
     * theme. For example, 10 themes with loadMore give 11 positions and the footer is at position
     * 10. An empty list gives 0 positions, so no footer appears.
     */
    @Override
    public int getItemCount() {
        if (loadMore && themes.size() > 0)
            return themes.size() + 1;
        return themes.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // When loadMore is set, the last position is the footer. It is checked first so themes.get
        // is never called with an index equal to themes.size().
        final boolean isLast = loadMore && (position == getItemCount() - 1);
        if (isLast) {
            return 3;
        }
        // The class of the theme decides the type. Only themes that are neither LabanThemeInfo nor
        // SharedThemeInfo fall through to the URL test, so this method returns only 0, 1 or 3.
        if (themes.get(position) instanceof LabanThemeInfo)
            return 0;
        else if (themes.get(position) instanceof SharedThemeInfo) {
            return 1;
        } else {
            // Logged under the tag MIXED, with the display name, each time such a theme is bound
            // or measured, since getItemViewType runs again on every bind.
            Log.e("MIXED", themes.get(position).getDisplayName());
            // A URL containing "shared-themes" is treated as a shared theme (type 1) and any other
            // URL as a regular theme (type 0). MixedThemeViewHolder.isSharedTheme uses the same
            // substring test.
            if (themes.get(position).downloadUrl.contains("shared-themes")) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every theme row, whatever its type, uses theme_row_item. The footer inflates its own
        // layout below, so this view is unused when viewType is 3.
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.theme_row_item,
                parent, false);

        switch (viewType) {
            case 0: {
                return new LabanThemeViewHolder(this, itemView);
            }
            case 1: {
                return new SharedThemeViewHolder(this, itemView);
            }
            case 3: {
                final View loadMoreView = LayoutInflater.from(activity)
                        .inflate(R.layout.theme_load_more_item, parent, false);
                return new LoadMoreViewHolder(this, loadMoreView);
            }
            // Taken only for a type other than 0, 1 or 3, which getItemViewType as written here
            // does not produce.
            default: {
                return new MixedThemeViewHolder(this, itemView);
            }

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed rather than read from the holder. It must agree with the type
        // used at creation, because the raw cast below assumes a ThemeViewHolder for every
        // non-footer position.
        final int viewType = this.getItemViewType(position);

        // The footer holder has nothing to bind. Every other holder receives the theme at the same
        // index, and the raw ThemeViewHolder type lets one call serve all generic variants.
        if (viewType != 3) {
            ((ThemeViewHolder) holder).bind(themes.get(position));
        }
    }

    /**
     * Base holder for a theme row. It wires the three click targets, sizes and loads the
     * thumbnail, fills the count label, and supplies the popup menu, the permission request and
     * the default download. Subclasses provide the preview, the delete, and usually their own
     * status text and purchase logic.
     */
    public static abstract class ThemeViewHolder<T extends DownloadableTheme>
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageViewThemeChild thumbnail;
        protected ImageViewMore moreButton;
        protected TextView titleText, countText, statusText, tagText, detailText;
        /**
         * -1 means not yet computed. The constructor fills both from the compact image width, and
         * subclass constructors may then replace thumbHeight with a taller ratio.
         */
        protected int thumbWidth = -1;
        protected int thumbHeight = -1;
        final MoreThemeAdapter adapter;

        public ThemeViewHolder(final MoreThemeAdapter adapter, final View itemView) {
            super(itemView);
            this.adapter = adapter;
            thumbnail = (ImageViewThemeChild) itemView.findViewById(R.id.thumbnail);
            moreButton = itemView.findViewById(R.id.button_more);
            titleText = (TextView) itemView.findViewById(R.id.title);
            statusText = (TextView) itemView.findViewById(R.id.status);
            countText = itemView.findViewById(R.id.count);
            detailText = itemView.findViewById(R.id.detail_text);
            tagText = (TextView) itemView.findViewById(R.id.tag);

            // All three views share this holder as listener. onClick tells them apart by identity,
            // so the whole row previews while the more button and status label open the menu.
            moreButton.setOnClickListener(this);
            statusText.setOnClickListener(this);
            itemView.setOnClickListener(this);

            if (thumbWidth == -1 || thumbHeight == -1) {
                thumbWidth = adapter.activity.getResources()
                        .getDimensionPixelSize(R.dimen.image_width_compact);
                // Integer 16:9 ratio. For example, a compact width of 320 px gives 320 * 9 / 16 =
                // 180 px.
                thumbHeight = thumbWidth * 9 / 16;
            }
        }

        protected void bind(T theme) {
            // The theme is stored as the tag of each clickable view, so onClick and showActionMenu
            // recover it from the clicked view. A click before the first bind would get a null
            // tag.
            moreButton.setTag(theme);
            statusText.setTag(theme);
            itemView.setTag(theme);
            titleText.setText(theme.getIconUrl());

            // The image is center-cropped and decoded at thumbWidth by thumbHeight rather than at
            // the view's measured size, with a placeholder shown until it loads.
            ImageUtils.with(adapter.activity)
                    .load(theme.downloadUrl)
                    .centerCrop()
                    .override(thumbWidth, thumbHeight)
                    .placeholder(R.drawable.place_holder_rectangle)
                    .crossFade()
                    .into(thumbnail);

            // A column count other than 1, 2 or 6 shows the download count with a download icon;
            // otherwise the like count with a rating icon is shown. For example, with 3 columns a
            // theme with 1,234 downloads shows its abbreviated count followed by " · ". With the
            // default of 2 columns the likes are shown.
            if (adapter.getColumns() != 2 && adapter.getColumns() != 1 && adapter.getColumns() != 6) {
                countText.setText(
                        Utils.abbreviateCount((long) theme.downloadCount) + " \u00B7 ");
                countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                        .getDrawable(adapter.activity, R.drawable.down_icon), null, null, null);
            } else {
                countText.setText(
                        Utils.abbreviateCount(theme.likeCount) + " \u00B7 ");
                countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                        .getDrawable(adapter.activity, R.drawable.image_rating), null, null, null);
            }
        }

        @Override
        public void onClick(final View v) {
            // The tag is cast to T without a check. This holds because bind set the tag to the
            // theme of the matching type.
            final T theme = (T) v.getTag();
            if (v == moreButton || v == statusText) {
                // While the theme's display name is a key in the download manager's pending map,
                // the more button and status label do nothing, so no second action starts during a
                // download. The bind methods check pending state by themeId instead.
                if (!adapter.downloadManager.getPendingThemes().containsKey(theme.getDisplayName()))
                    showActionMenu(v);
            } else {
                previewTheme(theme);
            }
        }

        protected abstract void previewTheme(final T theme);

        protected abstract void deleteTheme(final T theme);

        /**
         * Menu item ids carry the action: 100 is the primary action for the current status, 101 is
         * an explicit delete shown only for UPDATE, and 102 is share, added for every status.
         */
        protected void showActionMenu(final View v) {
            final T theme = (T) v.getTag();
            final PopupMenu popupMenu = new PopupMenu(adapter.activity, v);
            final DownloadableTheme.InstallStatus status =
                    theme.getInstallStatus(adapter.activity);
            switch (status) {
                // For an installed theme the primary item is labelled delete, and the click
                // handler below maps 100 to deleteTheme for that status.
                case INSTALLED:
                    popupMenu.getMenu().add(0, 100, 0, adapter.activity.getString(R.string.delete));
                    break;
                case NOT_INSTALLED:
                    // A paid theme offers purchase. An unpaid one gets the update_theme label,
                    // which the click handler treats as selectTheme, the same path that starts a
                    // download.
                    if (theme.isPaid() && !(theme.getInstallStatus(adapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                        popupMenu.getMenu()
                                .add(0, 100, 0, adapter.activity.getString(R.string.purchase));
                    } else {
                        popupMenu.getMenu()
                                .add(0, 100, 0, adapter.activity.getString(R.string.update_theme));
                    }
                    break;
                // An outdated theme offers both removal (101) and update (100). The click handler
                // maps 100 to selectTheme for this status.
                case UPDATE:
                    popupMenu.getMenu().add(0, 101, 0,
                            adapter.activity.getString(R.string.delete));
                    popupMenu.getMenu().add(0, 100, 0, adapter.activity.getString(R.string.update));
                    break;
            }

            popupMenu.getMenu().add(0, 102, 0, adapter.activity.getString(R.string.share));
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 100:
                            // The install status is read again at click time, not captured when
                            // the menu was built. If the theme's state changed while the menu was
                            // open, item 100 acts on the new state.
                            switch (theme.getInstallStatus(adapter.activity)) {
                                case INSTALLED:
                                    deleteTheme(theme);
                                    break;
                                case NOT_INSTALLED:
                                case UPDATE:
                                    selectTheme(theme);
                                    break;
                            }
                            break;
                        case 101:
                            deleteTheme(theme);
                            break;
                        case 102:
                            // The keyboard-mockup option is offered only when the theme is a
                            // SharedThemeInfo. The listener receives the ShareMenu codes 103, 104
                            // and 105 as its position argument.
                            ShareMenu.showMenu(adapter.activity, (theme instanceof SharedThemeInfo),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int position) {
                                            switch (position) {
                                                case 103:
                                                    // Sends the preview URL as plain text through the
                                                    // system share chooser flow.
                                                    Intent sendIntent = new Intent();
                                                    sendIntent.setAction(Intent.ACTION_SEND);
                                                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                                                            theme.getPreviewUrl());
                                                    sendIntent.setType("text/plain");
                                                    adapter.activity.startActivity(sendIntent);
                                                    break;
                                                case 104:
                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) adapter.activity
                                                                    .getSystemService(
                                                                            Context.CLIPBOARD_SERVICE);
                                                    // The preview URL is used as both the clip label and
                                                    // the clip text, and a toast confirms the copy.
                                                    ClipData clip = ClipData
                                                            .newPlainText(theme.getPreviewUrl(),
                                                                    theme.getPreviewUrl());
                                                    clipboard.setPrimaryClip(clip);
                                                    Toast.makeText(adapter.activity,
                                                            R.string.copy_clipboard,
                                                            Toast.LENGTH_SHORT).show();
                                                    break;
                                                case 105:
                                                    // Opens the mockup screen with this theme. ShareMenu
                                                    // shows this option only when it was built with
                                                    // enablePinToKeyboard set.
                                                    ThemeMockupActivity.startWithTheme(
                                                            adapter.activity,
                                                            theme);
                                                    break;
                                            }
                                        }
                                    });
                            break;
                    }
                    // Returning false reports the item as not consumed. The popup still closes
                    // after the selection.
                    return false;
                }
            });
            popupMenu.show();
        }

        /**
         * The theme must be a SharedThemeInfo or this cast throws. It is parked in the static
         * Utils.sharedThemeInfo because the permission callback that ends in buyOrDownload takes
         * no argument and reads it from there.
         */
        public void selectTheme(final T theme) {
            Utils.sharedThemeInfo = (SharedThemeInfo) theme;
            requestStoragePermission();
        }

        /**
         * Downloads whatever Utils.sharedThemeInfo currently holds, so it depends on selectTheme
         * having run first. The deleted broadcast is sent with the themeId right after the
         * download starts.
         */
        public void buyOrDownload() {
            if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                adapter.downloadManager.startDownload(Utils.sharedThemeInfo);
                adapter.downloadManager.sendDeletedBroadcast(Utils.sharedThemeInfo.themeId);
                CounterLogger.logCount(adapter.activity, "lbk_dfi");
            } else {
                // When the system download manager is disabled, nothing is downloaded and only the
                // enable-downloads dialog is shown.
                DownloadUtils.showEnableDownloadsDialog(adapter.activity);
            }
        }

        public void requestStoragePermission() {
            // Uses request code 1. The Laban and mixed holders override this with request code 3,
            // otherwise identical, so a result handler can tell which holder kind asked.
            PermissionUtil.requestPermission(adapter.activity, "android.permission.WRITE_EXTERNAL_STORAGE",
                    new PermissionUtil$PermissionAskListener() {

                        @Override
                        public void onFirstRequest() {
                            // Both the first request and the rationale case ask the system
                            // directly, without an explanation screen in between.
                            ActivityCompat.requestPermissions(adapter.activity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    1);
                        }

                        @Override
                        public void onShowRationale() {
                            ActivityCompat.requestPermissions(adapter.activity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    1);
                        }

                        // The placeholders in msg_permission are filled with the names of the
                        // settings entries. Resources.getSystem reads the device locale, not the
                        // app's, so a device set to Vietnamese gets the Vietnamese labels even if
                        // the app shows another language.
                        @Override
                        public void onPermissionDenied() {
                            // Show popup to remind permission

                            if (Resources.getSystem().getConfiguration().locale.getLanguage()
                                    .equals("vi")) {
                                showInfoDialog(adapter.activity.getResources()
                                        .getString(R.string.msg_permission,
                                                "Quyền/Cho phép", "Bộ nhớ"));
                            } else {
                                showInfoDialog(adapter.activity.getResources()
                                        .getString(R.string.msg_permission,
                                                "Permissions", "Storage"));
                            }
                        }

                        // buyOrDownload is virtual, so a subclass that overrides it gets its own
                        // purchase or download logic here without overriding this listener.
                        @Override
                        public void onPermissionGranted() {
                            buyOrDownload();
                        }
                    });
        }

        /**
         * The dialog has one action, which leads to the app's system settings page where storage
         * access can be granted by hand.
         */
        public final void showInfoDialog(final String message) {

            final CustomDialog dialog = new CustomDialog((adapter.activity));
            final View content = LayoutInflater.from(adapter.activity).inflate(R.layout.custom_info_dialog, null);
            dialog.setCustomView(content);
            final TextView contentTv = content.findViewById(R.id.infoTv);
            contentTv.setText(message);
            content.findViewById(R.id.settings_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Targets this app's own package details screen. FLAG_ACTIVITY_NEW_TASK opens
                    // settings as a separate task, and the dialog is dismissed once the screen is
                    // launched.
                    final Intent settingsIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", adapter.activity.getPackageName(),
                                    null));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.activity.startActivity(settingsIntent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Holder for themes of type LabanThemeInfo. The selected theme is kept in an instance field so
     * this holder's buyOrDownload can use price, product id and install state.
     */
    public static class LabanThemeViewHolder extends ThemeViewHolder<LabanThemeInfo> {
        final MoreThemeAdapter parentAdapter;
        LabanThemeInfo labanTheme;

        public LabanThemeViewHolder(final MoreThemeAdapter parentAdapter, final View itemView) {
            super(parentAdapter, itemView);
            this.parentAdapter = parentAdapter;

            // A compact layout switches to a taller 10:16 ratio. For example, a width of 320 px
            // gives (int) (320 * 10f / 16) = 200 px instead of 180.
            if (parentAdapter.compactLayout) {
                thumbnail.applyCompactRatio();
                thumbHeight = (int) (thumbWidth * 10f / 16);
            }
        }

        @Override
        public final void selectTheme(final LabanThemeInfo theme) {
            // Kept both here, for this holder's buyOrDownload, and in the static
            // Utils.labanThemeInfo for code outside this holder.
            labanTheme = theme;
            Utils.labanThemeInfo = labanTheme;
            requestStoragePermission();
        }

        @Override
        protected final void bind(LabanThemeInfo theme) {
            super.bind(theme);

            // Icon and color are reset first because holders are recycled, and only some branches
            // below set them again.
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusText.setTextColor(
                    ContextCompat.getColor(parentAdapter.activity, R.color.colorBlack));
            // Pending state is looked up by themeId. While a theme is pending, the status text
            // keeps whatever an earlier bind of this view set.
            if (!parentAdapter.downloadManager.getPendingThemes().containsKey(theme.themeId)) {
                switch (theme.getInstallStatus(parentAdapter.activity)) {
                    case INSTALLED:
                        statusText.setText(R.string.theme_applied);
                        statusText.setTextColor(
                                ContextCompat.getColor(parentAdapter.activity,
                                        R.color.colorLightBlue));
                        break;
                    case UPDATE:
                        statusText.setText(R.string.update);
                        break;
                    default:
                        if (theme.isPaid()) {
                            if ((theme.getInstallStatus(parentAdapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                                statusText.setText(R.string.theme_need_update);
                            } else {
                                // The price label is built from theme.rating, the same field
                                // compared with the user's balance below.
                                statusText.setText(BillingHelper.formatPrice(Double.valueOf(theme.rating)));
                                // The diamond icon appears only when the balance covers the price.
                                // For example, a balance of 50 and a rating of 30 show it, while a
                                // rating of 60 does not, and buyOrDownload then uses store billing
                                // instead.
                                if (UserInfo.getInstance(parentAdapter.activity)
                                        .getMoney() >= theme.rating) {
                                    statusText.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.diamond_icon, 0, 0, 0);
                                    statusText.setCompoundDrawablePadding(
                                            parentAdapter.activity.getResources()
                                                    .getDimensionPixelSize(R.dimen.inner_margin));
                                }
                            }
                        } else {
                            statusText.setText(R.string.theme_download);
                        }
                        break;
                }
            }
        }

        @Override
        protected final void previewTheme(final LabanThemeInfo theme) {
            // The string "store" is passed on to the detail screen as the source of the request.
            ThemeDetailActivity.startWithTheme(parentAdapter.activity, theme, "store");
        }

        @Override
        protected final void deleteTheme(final LabanThemeInfo theme) {
            if (theme != null) {
                if (theme.isPackageInstalled(parentAdapter.activity)) {
                    // An installed theme package is removed through the system uninstall screen,
                    // with the theme's fileName used as the package name. The result comes back to
                    // the activity under request code 19004.
                    Uri packageUri = Uri.parse("package:" + theme.fileName);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    parentAdapter.activity
                            .startActivityForResult(uninstallIntent, 19004);
                } else {
                    final CustomDialog dialog = new CustomDialog(parentAdapter.activity);
                    dialog.setDialogTitle(R.string.them_delete);
                    dialog.setMessage(parentAdapter.activity.getString(R.string.them_delete_dialog_msg, theme.getDisplayName()));
                    dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // The favorite entry, toast, broadcast and counter are reached only if
                            // the file delete returns true. A failed delete does none of them and
                            // shows no message.
                            if (theme.getThemeFile().delete()) {
                                DBHelper.getInstance(parentAdapter.activity)
                                        .removeFavoriteByName(theme.themeId,
                                                null);
                                final Toast t = Toast.makeText(parentAdapter.activity,
                                        parentAdapter.activity
                                                .getString(R.string.them_delete_msg,
                                                        theme.getDisplayName()),
                                        Toast.LENGTH_SHORT);
                                t.show();
                                parentAdapter.downloadManager
                                        .sendDeletedBroadcast(theme.themeId);
                                // The counter key depends on whether the theme has exactly one
                                // screenshot.
                                if (theme.screenshots.length == 1) {
                                    CounterLogger.logCount(parentAdapter.activity, "lbk_dst");
                                } else {
                                    CounterLogger.logCount(parentAdapter.activity, "lbk_dtk");
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }

        @Override
        public final void buyOrDownload() {
            // The purchase branch applies only to a paid theme that is not just awaiting an
            // update, so updates to an owned paid theme download directly without charging again.
            if (labanTheme.isPaid() && !(labanTheme.getInstallStatus(parentAdapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                if (UserInfo.getInstance(parentAdapter.activity)
                        .getMoney() >= labanTheme.rating) {
                    // The activity and theme are captured in final locals, so the network callback
                    // acts on the theme being bought even if labanTheme is replaced by a later
                    // selection before it returns.
                    final Activity activity = parentAdapter.activity;
                    final LabanThemeInfo info = labanTheme;
                    final ProgressDialog dialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
                    dialog.setMessage(activity.getString(R.string.msg_confirm_purchase));
                    // The progress dialog is handed to confirmPurchase, and the callback dismisses
                    // it whatever the result.
                    UserAPI.confirmPurchase(activity, info, dialog, new UserAPI$OnRequestAPI() {
                        @Override
                        public void onResult(final int resultCode, JSONObject result) {
                            // onResult may arrive off the main thread, so dialog dismissal,
                            // download start and toast are moved onto the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // A result code of 0 counts as success and starts the
                                    // download. Any other code is passed to showErrorToast for a
                                    // message.
                                    if (resultCode == 0) {
                                        ThemeDownloadManager.getInstance(activity)
                                                .startDownload(info);
                                        parentAdapter.downloadManager
                                                .sendDeletedBroadcast(info.themeId);
                                    } else {
                                        UserAPI.getInstance(activity).showErrorToast(resultCode);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // When the in-app balance is too low, the purchase goes through store billing
                    // by product id. A broadcast carrying the theme under extra_purchase_theme is
                    // sent right after, without waiting for the billing result.
                    parentAdapter.billingHelper
                            .purchaseItem(labanTheme.productId, parentAdapter.activity);
                    Intent intent = new Intent();
                    intent.putExtra("extra_purchase_theme", labanTheme);
                    parentAdapter.activity.sendBroadcast(intent);
                }
            } else {
                // Free themes and updates use the same path as the base holder, but with the
                // instance labanTheme instead of the static shared-theme field.
                if (DownloadUtils.isDownloadManagerEnabled(parentAdapter.activity)) {
                    parentAdapter.downloadManager.startDownload(labanTheme);
                    parentAdapter.downloadManager.sendDeletedBroadcast(labanTheme.themeId);
                    CounterLogger.logCount(parentAdapter.activity, "lbk_dfi");
                } else {
                    DownloadUtils.showEnableDownloadsDialog(parentAdapter.activity);
                }
            }
        }

        @Override
        public final void requestStoragePermission() {
            // Same flow as the base method, but with request code 3, and it ends in this class's
            // buyOrDownload.
            PermissionUtil.requestPermission(parentAdapter.activity, "android.permission.WRITE_EXTERNAL_STORAGE",
                    new PermissionUtil$PermissionAskListener() {

                        @Override
                        public void onFirstRequest() {
                            ActivityCompat.requestPermissions(parentAdapter.activity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    3);
                        }

                        @Override
                        public void onShowRationale() {
                            ActivityCompat.requestPermissions(parentAdapter.activity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    3);
                        }

                        @Override
                        public void onPermissionDenied() {
                            // Show popup to remind permission

                            if (Resources.getSystem().getConfiguration().locale.getLanguage()
                                    .equals("vi")) {
                                showInfoDialog(parentAdapter.activity.getResources()
                                        .getString(R.string.msg_permission,
                                                "Quyền/Cho phép", "Bộ nhớ"));
                            } else {
                                showInfoDialog(parentAdapter.activity.getResources()
                                        .getString(R.string.msg_permission,
                                                "Permissions", "Storage"));
                            }
                        }

                        @Override
                        public void onPermissionGranted() {
                            buyOrDownload();
                        }
                    });
        }
    }

    /**
     * Extends the raw ThemeViewHolder type, so the overrides take DownloadableTheme and cast to
     * SharedThemeInfo. Binding any other type throws at those casts.
     */
    public static class SharedThemeViewHolder extends ThemeViewHolder {
        final MoreThemeAdapter parentAdapter;

        public SharedThemeViewHolder(final MoreThemeAdapter parentAdapter, final View itemView) {
            super(parentAdapter, itemView);
            this.parentAdapter = parentAdapter;
            // Shared rows always use the compact 10:16 thumbnail, whatever the adapter's
            // compactLayout flag says.
            thumbnail.applyCompactRatio();
            thumbHeight = (int) (thumbWidth * 10f / 16);
        }

        @Override
        protected void deleteTheme(DownloadableTheme theme) {
            showRemoveDialog((SharedThemeInfo) theme);
        }

        @Override
        protected final void previewTheme(final DownloadableTheme theme) {
            final SharedThemeInfo info = (SharedThemeInfo) theme;
            ThemeDetailActivity.startWithSharedInfo(parentAdapter.activity, info, "store");
        }

        @Override
        protected void bind(DownloadableTheme theme) {
            // Forwards to bindStatus, which calls the base bind before setting the status, so the
            // thumbnail, tags and count are filled for shared rows too.
            bindStatus((SharedThemeInfo) theme);
        }

        /**
         * Shared themes have no price, so only installed, update and download states are shown.
         * Pending themes are detected by themeId and keep their previous text.
         */
        protected void bindStatus(final SharedThemeInfo theme) {
            super.bind(theme);

            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusText.setTextColor(
                    ContextCompat.getColor(parentAdapter.activity, R.color.colorBlack));
            if (!parentAdapter.downloadManager.getPendingThemes().containsKey(theme.themeId)) {
                switch (theme.getInstallStatus(parentAdapter.activity)) {
                    case INSTALLED:
                        statusText.setText(R.string.theme_applied);
                        statusText.setTextColor(
                                ContextCompat.getColor(parentAdapter.activity,
                                        R.color.colorLightBlue));
                        break;
                    case UPDATE:
                        statusText.setText(R.string.update);
                        break;
                    default:
                        statusText.setText(R.string.theme_download);
                        break;
                }
            }
        }

        protected void showRemoveDialog(SharedThemeInfo theme) {
            // The delete counter is logged when the dialog opens, before the user confirms or
            // cancels.
            CounterLogger.logCount(parentAdapter.activity, "lbk_dst");
            final CustomDialog dialog = new CustomDialog(parentAdapter.activity);
            dialog.setDialogTitle(R.string.them_delete);
            dialog.setMessage(parentAdapter.activity.getString(R.string.them_delete_dialog_msg,
                    theme.getDisplayName()));
            dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    // The stored customization is read and applied before the entry is removed,
                    // because the lookup needs the entry to still exist. The deleted broadcast
                    // then carries the themeId.
                    SettingsValues.applyCustomization(parentAdapter.activity,
                            CustomizationDb.getInstance(parentAdapter.activity).dao.get(theme.themeId));
                    CustomizationDb.getInstance(parentAdapter.activity).dao.remove(theme.themeId);
                    parentAdapter.downloadManager
                            .sendDeletedBroadcast(theme.themeId);
                }
            });
            dialog.show();
        }
    }

    /**
     * Holder for a list that may contain either kind of theme, telling them apart by download URL
     * rather than by class. This class's onCreateViewHolder creates it only from its default
     * branch.
     */
    public static class MixedThemeViewHolder extends ThemeViewHolder<DownloadableTheme> {
        final MoreThemeAdapter parentAdapter;
        LabanThemeInfo labanTheme;

        public MixedThemeViewHolder(final MoreThemeAdapter parentAdapter, final View itemView) {
            super(parentAdapter, itemView);

            this.parentAdapter = parentAdapter;
            thumbnail.applyCompactRatio();
            thumbHeight = (int) (thumbWidth * 10f / 16);
        }

        @Override
        protected final void bind(DownloadableTheme t) {
            super.bind(t);

            // The branch decides which cast follows. A shared-URL theme whose class is not
            // SharedThemeInfo, or any other theme whose class is not LabanThemeInfo, makes the
            // cast throw.
            if (isSharedTheme(t)) {
                final SharedThemeInfo theme = (SharedThemeInfo) t;
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statusText.setTextColor(
                        ContextCompat.getColor(parentAdapter.activity, R.color.colorBlack));
                if (!parentAdapter.downloadManager.getPendingThemes()
                        .containsKey(theme.themeId)) {
                    switch (theme.getInstallStatus(parentAdapter.activity)) {
                        case INSTALLED:
                            statusText.setText(R.string.theme_applied);
                            statusText.setTextColor(
                                    ContextCompat.getColor(parentAdapter.activity,
                                            R.color.colorLightBlue));
                            break;
                        case UPDATE:
                            statusText.setText(R.string.update);
                            break;
                        default:
                            statusText.setText(R.string.theme_download);
                            break;
                    }
                }
            } else {
                final LabanThemeInfo theme = (LabanThemeInfo) t;
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statusText.setTextColor(
                        ContextCompat.getColor(parentAdapter.activity, R.color.colorBlack));
                if (!parentAdapter.downloadManager.getPendingThemes().containsKey(theme.themeId)) {
                    switch (theme.getInstallStatus(parentAdapter.activity)) {
                        case INSTALLED:
                            statusText.setText(R.string.theme_applied);
                            statusText.setTextColor(
                                    ContextCompat.getColor(parentAdapter.activity,
                                            R.color.colorLightBlue));
                            break;
                        case UPDATE:
                            statusText.setText(R.string.update);
                            break;
                        default:
                            if (theme.isPaid()) {
                                if ((theme.getInstallStatus(parentAdapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                                    statusText.setText(R.string.theme_need_update);
                                } else {
                                    statusText.setText(BillingHelper.formatPrice(Double.valueOf(theme.rating)));
                                    if (UserInfo.getInstance(parentAdapter.activity)
                                            .getMoney() >= theme.rating) {
                                        statusText.setCompoundDrawablesWithIntrinsicBounds(
                                                R.drawable.diamond_icon, 0, 0, 0);
                                        statusText.setCompoundDrawablePadding(
                                                parentAdapter.activity.getResources()
                                                        .getDimensionPixelSize(R.dimen.inner_margin));
                                    }
                                }
                            } else {
                                statusText.setText(R.string.theme_download);
                            }
                            break;
                    }
                }
            }
        }

        /**
         * True when the download URL contains "shared-themes". The URL must be non-null or
         * contains throws.
         */
        private static boolean isSharedTheme(final DownloadableTheme t) {
            return t.downloadUrl.contains("shared-themes");
        }

        @Override
        public final void selectTheme(final DownloadableTheme t) {
            // Only a non-shared selection updates labanTheme, which this holder's buyOrDownload
            // reads. A shared selection sets only the static Utils.sharedThemeInfo.
            if (!isSharedTheme(t)) {
                labanTheme = (LabanThemeInfo) t;
                Utils.labanThemeInfo = labanTheme;
            } else {
                Utils.sharedThemeInfo = (SharedThemeInfo) t;
            }
            requestStoragePermission();
        }

        @Override
        public final void buyOrDownload() {
            // Same purchase and download logic as in LabanThemeViewHolder, driven by the
            // labanTheme field that selectTheme set.
            if (labanTheme.isPaid() && !(labanTheme.getInstallStatus(parentAdapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                if (UserInfo.getInstance(parentAdapter.activity)
                        .getMoney() >= labanTheme.rating) {
                    final Activity activity = parentAdapter.activity;
                    final LabanThemeInfo info = labanTheme;
                    final ProgressDialog dialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
                    dialog.setMessage(activity.getString(R.string.msg_confirm_purchase));
                    UserAPI.confirmPurchase(activity, info, dialog, new UserAPI$OnRequestAPI() {
                        @Override
                        public void onResult(final int resultCode, JSONObject result) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (resultCode == 0) {
                                        ThemeDownloadManager.getInstance(activity)
                                                .startDownload(info);
                                        parentAdapter.downloadManager
                                                .sendDeletedBroadcast(info.themeId);
                                    } else {
                                        UserAPI.getInstance(activity).showErrorToast(resultCode);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    parentAdapter.billingHelper
                            .purchaseItem(labanTheme.productId, parentAdapter.activity);
                    Intent intent = new Intent();
                    intent.putExtra("extra_purchase_theme", labanTheme);
                    parentAdapter.activity.sendBroadcast(intent);
                }
            } else {
                if (DownloadUtils.isDownloadManagerEnabled(parentAdapter.activity)) {
                    parentAdapter.downloadManager.startDownload(labanTheme);
                    parentAdapter.downloadManager.sendDeletedBroadcast(labanTheme.themeId);
                    CounterLogger.logCount(parentAdapter.activity, "lbk_dfi");
                } else {
                    DownloadUtils.showEnableDownloadsDialog(parentAdapter.activity);
                }
            }
        }

        @Override
        public final void requestStoragePermission() {
            // Uses request code 3 like the Laban holder, and a grant runs this holder's
            // buyOrDownload.
            PermissionUtil.requestPermission(parentAdapter.activity, "android.permission.WRITE_EXTERNAL_STORAGE",
                    new PermissionUtil$PermissionAskListener() {

                        @Override
                        public void onFirstRequest() {
                            ActivityCompat.requestPermissions(parentAdapter.activity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    3);
                        }

                        @Override
                        public void onShowRationale() {
                            ActivityCompat.requestPermissions(parentAdapter.activity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    3);
                        }

                        @Override
                        public void onPermissionDenied() {
                            // Show popup to remind permission

                            if (Resources.getSystem().getConfiguration().locale.getLanguage()
                                    .equals("vi")) {
                                showInfoDialog(parentAdapter.activity.getResources()
                                        .getString(R.string.msg_permission,
                                                "Quyền/Cho phép", "Bộ nhớ"));
                            } else {
                                showInfoDialog(parentAdapter.activity.getResources()
                                        .getString(R.string.msg_permission,
                                                "Permissions", "Storage"));
                            }
                        }

                        @Override
                        public void onPermissionGranted() {
                            buyOrDownload();
                        }
                    });
        }

        @Override
        protected final void previewTheme(DownloadableTheme t) {
            // The URL test picks the detail screen: shared themes open with their shared info, all
            // others as regular themes, both tagged with the source "store".
            if (isSharedTheme(t)) {
                final SharedThemeInfo theme = (SharedThemeInfo) t;
                ThemeDetailActivity.startWithSharedInfo(parentAdapter.activity, theme, "store");
            } else {
                final LabanThemeInfo theme = (LabanThemeInfo) t;
                ThemeDetailActivity.startWithTheme(parentAdapter.activity, theme, "store");
            }
        }

        @Override
        protected final void deleteTheme(DownloadableTheme t) {
            // This counter is logged for both kinds of theme as soon as deleteTheme runs, before
            // any confirmation. A confirmed file delete of a regular theme logs a second counter.
            CounterLogger.logCount(parentAdapter.activity, "lbk_dst");
            final CustomDialog dialog = new CustomDialog(parentAdapter.activity);
            if (isSharedTheme(t)) {
                dialog.setDialogTitle(R.string.them_delete);
                dialog.setMessage(parentAdapter.activity
                        .getString(R.string.them_delete_dialog_msg, t.getDisplayName()));
                dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // The shared branch looks up and removes the stored entry by themeId,
                        // then broadcasts getDisplayName(). The read has to come before the remove.
                        SettingsValues.applyCustomization(parentAdapter.activity,
                                CustomizationDb.getInstance(parentAdapter.activity).dao.get(t.themeId));
                        CustomizationDb.getInstance(parentAdapter.activity).dao.remove(t.themeId);
                        parentAdapter.downloadManager
                                .sendDeletedBroadcast(t.getDisplayName());
                    }
                });
                dialog.show();
            } else {
                // After the cast, the null check only matters for a null argument, since a wrong
                // type would already have thrown at the cast.
                LabanThemeInfo theme = (LabanThemeInfo) t;
                if (theme != null) {
                    // An installed package goes to the system uninstall screen with request code
                    // 19004. Otherwise the dialog created above confirms deleting the theme file.
                    if (theme.isPackageInstalled(parentAdapter.activity)) {
                        Uri packageUri = Uri.parse("package:" + theme.fileName);
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                        parentAdapter.activity
                                .startActivityForResult(uninstallIntent, 19004);
                    } else {
                        dialog.setMessage(parentAdapter.activity.getString(R.string.them_delete_dialog_msg, theme.getDisplayName()));
                        dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                if (theme.getThemeFile().delete()) {
                                    DBHelper.getInstance(parentAdapter.activity)
                                            .removeFavoriteByName(theme.themeId,
                                                    null);
                                    final Toast t = Toast.makeText(parentAdapter.activity,
                                            parentAdapter.activity
                                                    .getString(R.string.them_delete_msg,
                                                            theme.getDisplayName()),
                                            Toast.LENGTH_SHORT);
                                    t.show();
                                    parentAdapter.downloadManager
                                            .sendDeletedBroadcast(theme.themeId);
                                    if (theme.screenshots.length == 1) {
                                        CounterLogger.logCount(parentAdapter.activity, "lbk_dst");
                                    } else {
                                        CounterLogger.logCount(parentAdapter.activity, "lbk_dtk");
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

    /**
     * Footer row with no data. onBindViewHolder skips it, and the adapter reference is only
     * stored.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        final MoreThemeAdapter adapter;

        public LoadMoreViewHolder(final MoreThemeAdapter adapter, final View viewMore) {
            super(viewMore);
            this.adapter = adapter;
        }
    }


    /**
     * Full-screen, transparent, untitled dialog listing the share actions. It reports the chosen
     * action to a DialogInterface listener as the codes 103, 104 and 105 in place of a list
     * position.
     */
    static class ShareMenu extends Dialog implements android.view.View.OnClickListener {
        private android.content.DialogInterface.OnClickListener listener;

        /**
         * The listener is assigned before show, so it is set by the time any button can be tapped.
         */
        public static void showMenu(Context context, boolean enablePinToKeyboard,
                                    DialogInterface.OnClickListener listener) {
            ShareMenu menu = new ShareMenu(context, enablePinToKeyboard);
            menu.listener = listener;
            menu.show();
        }

        private ShareMenu(Context context, boolean enablePinToKeyboard) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.pop_share);
            Window window = getWindow();

            // Filling the window with a transparent background lets the pop_share layout position
            // its own panel, and the window animation comes from PopupAnimation.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.PopupAnimation;

            findViewById(R.id.action_cancel).setOnClickListener(this);
            findViewById(R.id.action_share_link).setOnClickListener(this);
            findViewById(R.id.action_copy).setOnClickListener(this);
            findViewById(R.id.action_keyboard).setOnClickListener(this);

            // The pin-to-keyboard action is shown only when enablePinToKeyboard is set, and only
            // then can code 105 be reported.
            if (enablePinToKeyboard) {
                findViewById(R.id.action_keyboard).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.action_keyboard).setVisibility(View.GONE);
            }

            // The help action is always hidden and has no click listener.
            findViewById(R.id.action_help).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs, so cancel and every other tap
            // close it. Cancel matches no branch below and so reports nothing to the listener.
            dismiss();
            if (v.getId() == R.id.action_share_link) {
                CounterLogger.logCount(getContext(), "lbk_sh_lnk");
                listener.onClick(this, 103);
            } else if (v.getId() == R.id.action_copy) {
                CounterLogger.logCount(getContext(), "lbk_cp_lnk");
                listener.onClick(this, 104);
            } else if (v.getId() == R.id.action_keyboard) {
                CounterLogger.logCount(getContext(), "lbk_tk_scr");
                listener.onClick(this, 105);
            }
        }
    }

}
