/*
 * Shows a list of downloadable keyboard themes in a RecyclerView, with an optional trailing
 * load-more row, and turns taps and menu picks into opening, installing, buying, sharing or
 * deleting a theme. Every theme row is bound by MixedThemeViewHolder, which treats an entry as
 * shared when its downloadUrl contains "shared-themes" and as a Laban theme otherwise. Install
 * requests run as selectTheme, then requestStoragePermission, then installTheme on grant; the
 * chosen theme is kept in static Utils fields and in the holder's labanTheme field between those
 * steps, so selectTheme must come first. ShareMenu is a full-screen dialog that reports the user's
 * choice back to the holder as codes 103 to 105.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import com.quadeno.labankey.themestore.customization.CustomizationInfo;

import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;

import android.Manifest;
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
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.PermissionUtil$PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewThemeChild;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mutable theme list; callers change it only through replaceThemes and appendThemes
 * so that the matching notify call is made.
 */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    protected ThemeDownloadManager downloadManager;

    protected List<DownloadableTheme> themes;
    protected BillingHelper billingHelper;

    /**
     * View type for Laban rows; the load-more footer uses the literal type 3, which
     * onCreateViewHolder and onBindViewHolder also test.
     */
    private final int viewTypeLaban = 0;
    private final int viewTypeShared = 1;

    /**
     * When true, getItemCount adds one footer row after the themes, but only if the list is not
     * empty.
     */
    protected boolean showLoadMore = false;
    public boolean darkMode = false;

    private boolean exhausted = false;
    /**
     * Read by bindTheme: modes 2, 1 and 6 show the file size, and every other mode shows the like
     * count.
     */
    private int sortMode = 2;
    /**
     * Passed to Utils.isSuggestedTitle to choose which counter name gets logged when this adapter
     * runs inside ThemeDetailActivity; nothing in this class assigns it.
     */
    String source;

    public ThemeAdapter(Activity activity) {
        themes = new ArrayList<>();
        // A single manager, taken from the activity, serves every holder. Its pending-download map
        // decides whether bindTheme rewrites the status text.
        this.downloadManager = ThemeDownloadManager.getInstance(activity);
        this.activity = activity;
    }

    public final void setShowLoadMore(boolean value) {
        showLoadMore = value;
    }

    public final int getSortMode() {
        return sortMode;
    }

    /**
     * Do nothing except change sort mode. Do not clear items or reload data.
     */
    public final void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public final void markLoadComplete() {
        exhausted = true;
    }

    /**
     * Replaces all entries. In dark mode a new, empty LabanThemeInfo is put at index 0, so 5
     * themes become 6 rows with the empty one first. If that entry has a null imageUrl, bindTheme
     * hides its details and onClick ignores it. A null list leaves the adapter empty and adds no
     * dark-mode entry.
     */
    public final void replaceThemes(List<? extends DownloadableTheme> themes) {
        this.themes.clear();
        if (themes != null) {
            this.themes.addAll(themes);
            if (darkMode) {
                this.themes.add(0, new LabanThemeInfo());
            }
        }
        notifyDataSetChanged();
    }

    public final void appendThemes(List<? extends DownloadableTheme> themes) {
        // The old size is read before addAll so the notified range starts at the first new item.
        // For example, 10 existing plus 4 new gives positions 10 to 13. A null list changes
        // nothing and sends no notification.
        int oldCount = this.themes.size();
        if (themes != null) {
            this.themes.addAll(themes);
            notifyItemRangeChanged(oldCount, themes.size());
        }
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it reach the adapter without
     * any notify call.
     */
    public final List<DownloadableTheme> getThemes() {
        return themes;
    }

    public final void setBillingHelper(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public int getItemCount() {
        // For example, 8 themes with showLoadMore give 9 rows, and the footer is at index 8. With
        // 0 themes the count stays 0, so the footer never shows on its own.
        if (showLoadMore && themes.size() > 0) {
            return themes.size() + 1;
        }
        return themes.size();
    }

    protected final boolean isLoadMorePosition(int position) {
        // Checks against getItemCount rather than themes.size(), so the footer is the last row
        // only when getItemCount actually added it.
        return showLoadMore && position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Footer first, then the entry's class. A plain DownloadableTheme is classed by its URL,
        // so its downloadUrl must not be null.
        if (isLoadMorePosition(position)) return 3;

        if (themes.get(position) instanceof LabanThemeInfo) {
            return viewTypeLaban;
        } else if (themes.get(position) instanceof SharedThemeInfo) {
            return viewTypeShared;
        } else if (themes.get(position).downloadUrl.contains("shared-themes")) {
            return viewTypeShared;
        } else return viewTypeLaban;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View itemView = LayoutInflater.from(activity).inflate(usesGridLayout() ? R.layout.item_theme_grid : R.layout.item_theme_list, parent, false);
        // Both theme view types use the same holder class, which branches per theme in bindTheme.
        // The layout chosen by usesGridLayout applies to all of them.
        if (viewType != 3) {
            viewHolder = new MixedThemeViewHolder(this, itemView);
        } else {
            View loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_load_more, parent, false);
            viewHolder = new LoadMoreViewHolder(this, loadMoreView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer has nothing to bind. Every other holder is a MixedThemeViewHolder, so the
        // cast holds.
        if (holder.getItemViewType() != 3) {
            ThemeViewHolder vh = (ThemeViewHolder) holder;
            DownloadableTheme entry = themes.get(position);
            vh.bindTheme(entry);
            // Removes any "·" left from an earlier binding of a recycled view, then appends three
            // spaces, a dot and three spaces. "Install" becomes "Install   ·   ", and binding it
            // again still yields one dot.
            if (entry.imageUrl != null)
                vh.statusView.setText(vh.statusView.getText().toString().replace("·", "").trim() + ("   "+"·"+"   "));
        }
    }

    /**
     * The base adapter always uses the list layout. A subclass that returns true gets
     * item_theme_grid instead.
     */
    public boolean usesGridLayout() {
        return false;
    }

    /**
     * Base holder for theme rows. It binds the shared fields, debounces taps, runs the
     * storage-permission flow and handles popup-menu and share actions. Subclasses supply
     * openTheme and confirmDelete.
     */
    protected abstract static class ThemeViewHolder<T extends DownloadableTheme> extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        protected TextView titleView;
        protected TextView sizeView;
        protected TextView statusView;
        protected ImageViewThemeChild thumbnail;
        protected ImageView premiumIcon;
        protected View detailsLayout;

        // thumbnail size in pixels
        protected int thumbWidth = -1;
        protected int thumbHeight = -1;
        /**
         * Time of the last accepted tap, on the elapsedRealtime clock, kept per holder for the
         * one-second debounce in onClick.
         */
        long lastClickTime = 0;

        final ThemeAdapter adapter;

        ThemeViewHolder(ThemeAdapter a, View itemView) {
            super(itemView);
            adapter = a;
            detailsLayout = itemView.findViewById(R.id.details_layout);
            thumbnail = (ImageViewThemeChild) itemView.findViewById(R.id.theme_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            statusView = (TextView) itemView.findViewById(R.id.item_status);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            premiumIcon = (ImageView) itemView.findViewById(R.id.premium_icon);
            // The holder handles taps on the whole row. onClick finds the theme through the tag
            // that bindTheme sets on itemView.
            itemView.setOnClickListener(this);
            // Both fields start at -1, so this always runs in the constructor. It gives a 16:9
            // height with integer division: width 320 gives 180, and width 330 gives 2970/16 =
            // 185.
            if (thumbWidth == -1 || thumbHeight == -1) {
                thumbWidth = adapter.activity.getResources().getDimensionPixelSize(R.dimen.keyboard_picker_theme_width);
                thumbHeight = 9 * thumbWidth / 16;
            }
        }

        protected void bindTheme(T theme) {
            // Tagging both views lets either one lead back to the theme. onClick reads the tag of
            // the clicked row.
            statusView.setTag(theme);
            itemView.setTag(theme);
            titleView.setText(theme.getIconUrl());
            if (adapter.darkMode) {
                titleView.setTextColor(adapter.activity.getResources().getColor(android.R.color.white));
                // 0xAA alpha is 170 of 255, so the size and status text are white at about
                // two-thirds opacity over the dark background.
                sizeView.setTextColor(0xAAFFFFFF);
                statusView.setTextColor(0xAAFFFFFF);
            } else {
                titleView.setTextColor(adapter.activity.getResources().getColor(android.R.color.black));
                sizeView.setTextColor(adapter.activity.getResources().getColor(R.color.thumbnail_bg));
                statusView.setTextColor(adapter.activity.getResources().getColor(R.color.thumbnail_bg));
            }

            // The request is sized to thumbWidth by thumbHeight as read at bind time. It therefore
            // uses the 10/16 height that MixedThemeViewHolder sets after this class's constructor,
            // not the 16:9 one.
            ImageUtils.with(adapter.activity).load(theme.downloadUrl).centerCrop().override(thumbWidth, thumbHeight).placeholder(R.drawable.bg_placeholder).dontAnimate().into(thumbnail);

            // The size icon has a dark-mode variant. The download icon used for other modes is the
            // same in both modes.
            if(adapter.getSortMode() == 2 || adapter.getSortMode() == 1 ||  adapter.getSortMode() == 6) {
                sizeView.setText(Utils.abbreviateCount(theme.fileSize));
                if (adapter.darkMode)
                    sizeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_size_dark), null, null, null);
                else
                    sizeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_size), null, null, null);
            } else {
                sizeView.setText(Utils.abbreviateCount((long) theme.likeCount));
                sizeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_download_indicator), null, null, null);
            }
        }

        @Override
        public void onClick(View v) {
            // Entries whose imageUrl is null, such as a placeholder row, ignore taps completely.
            DownloadableTheme theme = (DownloadableTheme) v.getTag();
            if (theme.imageUrl != null) {
                // Taps less than 1000 ms after the last accepted tap are dropped, and only
                // accepted taps move lastClickTime. Taps at 5000, 5600 and 6100 ms open at 5000
                // and 6100 only.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                openTheme((T) theme);
            }
        }

        protected abstract void openTheme(T theme);

        /**
         * The theme must be a SharedThemeInfo. It is kept in the static Utils.sharedThemeInfo
         * because installTheme runs later from the permission callback. A second selection before
         * that point replaces it.
         */
        protected void selectTheme(T theme) {
           Utils.sharedThemeInfo = (SharedThemeInfo) theme;
            requestStoragePermission();
        }

        /**
         * Needs Utils.sharedThemeInfo set by selectTheme. When the system download manager is
         * disabled, only the enable-downloads dialog is shown, and nothing is downloaded or
         * logged.
         */
        public void installTheme() {

            if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                adapter.downloadManager.startDownload(Utils.sharedThemeInfo);
                adapter.downloadManager.sendDeletedBroadcast(Utils.sharedThemeInfo.imageUrl);
                CounterLogger.log(adapter.activity, "lbk_dfi");
            } else {
                DownloadUtils.showEnableDownloadsDialog(adapter.activity);
            }
        }

        public void requestStoragePermission() {
            // The first request and the rationale case both go straight to the system prompt with
            // request code 1. The system's answer goes to the activity's
            // onRequestPermissionsResult, not to this listener. Only an already-granted permission
            // calls installTheme directly.
            PermissionUtil.requestPermission(adapter.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil$PermissionAskListener() {
                @Override
                public void onFirstRequest() {
                    ActivityCompat.requestPermissions(adapter.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

                @Override
                public void onShowRationale() {
                    ActivityCompat.requestPermissions(adapter.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

                @Override
                public void onPermissionDenied() {
                    // Uses the device's system locale, not the app's. Vietnamese devices get the
                    // settings labels in Vietnamese inside permission_warning, and all others get
                    // the English labels.
                    if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                        showMessageDialog(adapter.activity.getResources().getString(R.string.permission_warning, "Quyền/Cho phép", "Bộ nhớ"));
                    } else {
                        showMessageDialog(adapter.activity.getResources().getString(R.string.permission_warning, "Permissions", "Storage"));
                    }
                }

                @Override
                public void onPermissionGranted() {
                    installTheme();
                }
            });
        }

        protected abstract void confirmDelete(T theme);

        /**
         * The OK button opens this app's system details page so the user can grant the permission
         * by hand. NEW_TASK is added before that activity starts, and the dialog is then
         * dismissed.
         */
        public final void showMessageDialog(String msg) {
            final CustomDialog dialog = new CustomDialog(adapter.activity);
            View view = LayoutInflater.from(adapter.activity).inflate(R.layout.dialog_request_permission, null);
            dialog.setCustomView(view);
            ((TextView) view.findViewById(R.id.tv_message)).setText(msg);
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", adapter.activity.getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.activity.startActivity(i);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // popup menu items: 100 install or delete, 101 delete, 102 share
        protected PopupMenu.OnMenuItemClickListener createMenuItemClickListener(final T theme) {
            return new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Item 100 depends on the current install status: an installed theme goes to
                    // delete confirmation, and an update or a fresh install goes through
                    // selectTheme. Any other status does nothing. Every path returns false.
                    switch (item.getItemId()) {
                        case 100:
                            switch (theme.getInstallStatus(adapter.activity)) {
                                case INSTALLED:
                                    confirmDelete(theme);
                                    return false;
                                case UPDATE:
                                case NOT_INSTALLED:
                                    selectTheme(theme);
                                    return false;
                                default:
                                    return false;
                            }
                        case 101:
                            confirmDelete(theme);
                            break;
                        case 102:
                            showShareMenu(theme);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            };
        }

        private void showShareMenu(final DownloadableTheme theme) {
            // The mockup button is offered only for SharedThemeInfo instances. Every choice logs
            // "lbk_shd" before the code is dispatched: 103 shares, 104 copies, and 105 opens the
            // mockup.
            ShareMenu.show(adapter.activity, theme instanceof SharedThemeInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    CounterLogger.log(adapter.activity, "lbk_shd");
                    switch (which) {
                        case 103:
                            shareLink(theme);
                            break;
                        case 104:
                            copyLink(theme);
                            break;
                        case 105:
                            openMockup(theme);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Sends the theme's summary as plain text through ACTION_SEND directly, with no chooser
         * wrapper.
         */
        private void shareLink(DownloadableTheme theme) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, theme.summary);
            intent.setType("text/plain");
            adapter.activity.startActivity(intent);
        }

        /**
         * The summary is both the clip label and the copied text, and a short toast confirms the
         * copy.
         */
        private void copyLink(DownloadableTheme theme) {
            ((ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(theme.summary, theme.summary));
            Toast.makeText(adapter.activity, R.string.clipboard_copied, Toast.LENGTH_SHORT).show();
        }

        private void openMockup(DownloadableTheme theme) {
            ThemeMockupActivity.startWithTheme(adapter.activity, theme);
        }
    }

    /**
     * The only concrete theme holder. Each method branches per theme on isSharedTheme, so one
     * holder class serves shared and Laban rows alike.
     */
    public static class MixedThemeViewHolder extends ThemeViewHolder<DownloadableTheme> {

        final ThemeAdapter adapter;
        /**
         * Holds the Laban theme chosen in selectTheme. It is null while the last theme selected is
         * a shared one.
         */
        LabanThemeInfo labanTheme;

        public MixedThemeViewHolder(ThemeAdapter a, View itemView) {
            super(a, itemView);
            adapter = a;
            // thumbnail height is 10/16 of its width
            thumbnail.useFixedRatio();
            // Replaces the 16:9 height from the base constructor: width 320 gives 200 instead of
            // 180, and the cast truncates any fraction.
            thumbHeight = (int) (.625f * thumbWidth);
        }

        /**
         * Decides by URL, not by class. Entries whose downloadUrl contains "shared-themes" must be
         * SharedThemeInfo and all others LabanThemeInfo, because bindTheme, selectTheme, openTheme
         * and confirmDelete cast on this test.
         */
        private static boolean isSharedTheme(DownloadableTheme theme) {
            return theme.downloadUrl.contains("shared-themes");
        }

        @Override
        protected final void bindTheme(DownloadableTheme theme) {
            super.bindTheme(theme);
            // With & both sides are always evaluated, and the result is the same as with &&.
            // INVISIBLE keeps the row height, and later bindings must set VISIBLE again for
            // recycled views.
            if (theme.imageUrl == null & adapter.darkMode) {
                detailsLayout.setVisibility(View.INVISIBLE);
                return;
            }
            detailsLayout.setVisibility(View.VISIBLE);
            if (isSharedTheme(theme)) {
                SharedThemeInfo sharedTheme = (SharedThemeInfo)theme;
                // Clears the coin logo that an earlier binding of a paid Laban theme may have left
                // on this recycled view.
                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                premiumIcon.setVisibility(View.GONE);
                // Shared downloads are keyed by imageUrl, while Laban ones are keyed by fileName.
                // While a download is pending, the status text is left as the download manager
                // last set it.
                if (adapter.downloadManager.getPendingThemes().containsKey(sharedTheme.imageUrl)) {
                    return; // theme is being downloaded
                }
                switch (sharedTheme.getInstallStatus(adapter.activity)) {
                    case INSTALLED:
                        statusView.setText(R.string.theme_is_installed);
                        break;
                    case UPDATE:
                        statusView.setText(R.string.btn_upgrade_theme);
                        break;
                    case NOT_INSTALLED:
                    default:
                        statusView.setText(R.string.btn_install_theme);
                        break;
                }
            } else {
                LabanThemeInfo labanTheme = (LabanThemeInfo)theme;
                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Paid Laban themes show the premium badge whatever their install status.
                if (labanTheme.isPaid()) {
                    premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    premiumIcon.setVisibility(View.GONE);
                }
                if (adapter.downloadManager.getPendingThemes().containsKey(labanTheme.fileName)) {
                    return; // theme is being downloaded
                }
                switch (labanTheme.getInstallStatus(adapter.activity)) {
                    case INSTALLED:
                        statusView.setText(R.string.theme_is_installed);
                        break;
                    case UPDATE:
                        statusView.setText(R.string.btn_upgrade_theme);
                        break;
                    case NOT_INSTALLED:
                    default:
                        if (labanTheme.isPaid()) {
                            // has label of price
                            if ((labanTheme.getInstallStatus(adapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                                statusView.setText(R.string.btn_download_theme);
                            } else {
                                // Premium users see the download label. Everyone else sees the
                                // price formatted from labanTheme.rating, plus the coin logo when
                                // the balance covers it. With rating 20, a balance of 25 shows the
                                // price with the logo, and 10 shows the price alone.
                                if (BillingHelper.isPremium(adapter.activity)) {
                                    statusView.setText(R.string.btn_download_theme);
                                } else {
                                    statusView.setText(BillingHelper.formatPrice(Double.valueOf(labanTheme.rating)));
                                    if (UserInfo.getInstance(adapter.activity).getMoney() >= labanTheme.rating) {
                                        statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logo_laban_key_colors, 0, 0, 0);
                                        statusView.setCompoundDrawablePadding(adapter.activity.getResources().getDimensionPixelSize(R.dimen.padding_xs));
                                    }
                                }
                            }
                        } else {
                            statusView.setText(R.string.btn_install_theme);
                        }
                        break;
                }
            }
        }

        @Override
        protected final void selectTheme(DownloadableTheme theme) {
            if (!isSharedTheme(theme)) {
                labanTheme = (LabanThemeInfo) theme;
                Utils.labanThemeInfo = (LabanThemeInfo) theme;
            } else {
                labanTheme = null;
                Utils.sharedThemeInfo = (SharedThemeInfo) theme;
            }
            requestStoragePermission();
        }

        @Override
        public final void installTheme() {
            if (labanTheme != null) {
                //gui log
                if (labanTheme.isPaid() && !(labanTheme.getInstallStatus(adapter.activity) == DownloadableTheme.InstallStatus.UPDATE)) {
                    if (adapter.activity instanceof ThemeDetailActivity) {
                        if (Utils.isSuggestedTitle(adapter.source)) {
                            CounterLogger.log(adapter.activity, "lbk_bfa");
                        } else {
                            CounterLogger.log(adapter.activity, "lbk_bfr");
                        }
                        adapter.activity.finish();
                    } else if (adapter.activity instanceof SearchThemeActivity) {
                        CounterLogger.log(adapter.activity, "lbk_bfs");
                    } else {
                        CounterLogger.log(adapter.activity, "lbk_bft");
                    }
                    //gui log
                    if (UserInfo.getInstance(adapter.activity).getMoney() >= labanTheme.rating) {
                        final Activity activity = adapter.activity;
                        // Final copies are captured so the callback downloads the theme chosen
                        // now, even if a later selectTheme changes labanTheme.
                        final LabanThemeInfo info = labanTheme;
                        final ProgressDialog dialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
                        dialog.setMessage(activity.getString(R.string.payment_progress_message));
                        UserAPI.confirmPurchase(activity, info, dialog, new UserAPI$OnRequestAPI() {
                            @Override
                            public void onResult(final int code, JSONObject data) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        if (code == 0) {
                                            ThemeDownloadManager.getInstance(activity).startDownload(info);
                                            adapter.downloadManager.sendDeletedBroadcast(info.fileName);
                                        } else {
                                            UserAPI.getInstance(activity).showErrorToast(code);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Without enough balance, the purchase goes to the billing helper by
                        // productId. billingHelper must have been set through setBillingHelper
                        // first. An Intent carrying the theme under "extra_purchase_theme" is then
                        // broadcast.
                        adapter.billingHelper.purchaseItem(labanTheme.productId, adapter.activity);
                        Intent intent = new Intent();
                        intent.putExtra("extra_purchase_theme", labanTheme);
                        adapter.activity.sendBroadcast(intent);
                    }

                } else {
                    //gui log
                    if (adapter.activity instanceof ThemeDetailActivity) {
                        if (Utils.isSuggestedTitle(adapter.source)) {
                            CounterLogger.log(adapter.activity, "lbk_dfa");
                        } else {
                            CounterLogger.log(adapter.activity, "lbk_dfr");
                        }
                        adapter.activity.finish();
                    } else if (adapter.activity instanceof SearchThemeActivity) {
                        CounterLogger.log(adapter.activity, "lbk_dfs");
                    } else {
                        CounterLogger.log(adapter.activity, "lbk_dft");
                    }
                    //gui log
                    if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                        adapter.downloadManager.startDownload(labanTheme);
                        adapter.downloadManager.sendDeletedBroadcast(labanTheme.fileName);
                        CounterLogger.log(adapter.activity, "lbk_dfi");
                    } else {
                        DownloadUtils.showEnableDownloadsDialog(adapter.activity);
                    }
                }
            } else {
                //gui log
                if (adapter.activity instanceof ThemeDetailActivity) {
                    if (Utils.isSuggestedTitle(adapter.source)) {
                        CounterLogger.log(adapter.activity, "lbk_bfa");
                    } else {
                        CounterLogger.log(adapter.activity, "lbk_bfr");
                    }
                    adapter.activity.finish();
                } else if (adapter.activity instanceof SearchThemeActivity) {
                    CounterLogger.log(adapter.activity, "lbk_bfs");
                } else {
                    CounterLogger.log(adapter.activity, "lbk_bft");
                }
                if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                    adapter.downloadManager.startDownload(Utils.sharedThemeInfo);
                    adapter.downloadManager.sendDeletedBroadcast(Utils.sharedThemeInfo.imageUrl);
                    CounterLogger.log(adapter.activity, "lbk_dfi");
                } else {
                    DownloadUtils.showEnableDownloadsDialog(adapter.activity);
                }
            }
        }

        @Override
        public final void requestStoragePermission() {
            PermissionUtil.requestPermission(adapter.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil$PermissionAskListener() {
                @Override
                public void onFirstRequest() {
                    ActivityCompat.requestPermissions(adapter.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }

                @Override
                public void onShowRationale() {
                    ActivityCompat.requestPermissions(adapter.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }

                @Override
                public void onPermissionDenied() {
                    if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                        showMessageDialog(adapter.activity.getResources().getString(R.string.permission_warning, "Quyền/Cho phép", "Bộ nhớ"));
                    } else {
                        showMessageDialog(adapter.activity.getResources().getString(R.string.permission_warning, "Permissions", "Storage"));
                    }
                }

                @Override
                public void onPermissionGranted() {
                    installTheme();
                }
            });
        }

        @Override
        protected final void openTheme(DownloadableTheme theme) {
            if (isSharedTheme(theme))
                ThemeDetailActivity.startWithSharedInfo(adapter.activity, (SharedThemeInfo) theme, "store");
            else
                ThemeDetailActivity.startWithTheme(adapter.activity, theme, "store");
            //gui log
            if (adapter.activity instanceof ThemeDetailActivity) {
                if (Utils.isSuggestedTitle(adapter.source)) {
                    CounterLogger.log(adapter.activity, "dtl_ads");
                } else {
                    CounterLogger.log(adapter.activity, "dtl_rel");
                }
                adapter.activity.finish();
            } else {
                CounterLogger.log(adapter.activity, "lbk_otd");
            }
            //gui log
        }

        @Override
        protected final void confirmDelete(final DownloadableTheme theme) {
            //gui log
            CounterLogger.log(adapter.activity, "lbk_dst");
            //gui log
            final CustomDialog dialog = new CustomDialog(adapter.activity);
            // For a shared theme, confirming looks up the stored customization by themeId and
            // removes it if found. The broadcast keyed by display name is sent whether or not a
            // record existed.
            if (isSharedTheme(theme)) {
                dialog.setTitleText(R.string.dialog_confirm_delete);
                dialog.setMessageText(adapter.activity.getString(R.string.dialog_confirm_delete_message, theme.getDisplayName()));
                dialog.setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.setPositiveButton(R.string.btn_delete,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int which) {
                                CustomizationInfo stored = CustomizationDb.getInstance(adapter.activity).customThemes.findBySharedId(theme.themeId);
                                if (stored != null) {
                                    // The keyboard goes back to the default first if this theme is applied.
                                    SettingsValues.onCustomizationChanged(adapter.activity, stored);
                                    CustomizationDb.getInstance(adapter.activity).customThemes.remove(stored);
                                }
                                adapter.downloadManager.sendDeletedBroadcast(theme.getDisplayName());
                            }
                        });
                dialog.show();
            } else {
                // For a Laban theme whose package is installed, the system uninstall screen is
                // started with request code 19004, and its result goes to the activity. Otherwise
                // a confirmation dialog deletes the theme file.
                final LabanThemeInfo info = (LabanThemeInfo) theme;
                if (info != null) {
                    if (info.isPackageInstalled(adapter.activity)) {
                        Uri packageUri = Uri.parse("package:" + info.fileName);
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                        adapter.activity.startActivityForResult(uninstallIntent, 19004);
                    } else {
                        dialog.setMessageText(adapter.activity.getString(R.string.dialog_confirm_delete_message, info.getDisplayName()));
                        dialog.setNegativeButton(R.string.btn_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setPositiveButton(R.string.btn_delete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di, int which) {
                                        // Every follow-up step runs only if delete() returns true:
                                        // removing the favorite, the toast, the broadcast keyed by
                                        // fileName and logging. A single screenshot logs
                                        // "lbk_dst", and any other non-null count logs "lbk_dtk".
                                        // A failed delete shows nothing.
                                        if (info.getThemeFile().delete()) {
                                            DBHelper.getInstance(adapter.activity).removeFavoriteByName(info.fileName, null);
                                            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.theme_is_deleted, info.getDisplayName()),
                                                    Toast.LENGTH_SHORT).show();
                                            adapter.downloadManager.sendDeletedBroadcast(info.fileName);
                                            if(info.screenshots != null) {
                                                if(info.screenshots.length == 1)
                                                    CounterLogger.log(adapter.activity, "lbk_dst");
                                                else
                                                    CounterLogger.log(adapter.activity, "lbk_dtk");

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
     * Footer row holder. onBindViewHolder skips type 3, so it is never bound.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        final ThemeAdapter adapter;

        LoadMoreViewHolder(ThemeAdapter a, View itemView) {
            super(itemView);
            adapter = a;
        }
    }

    static class ShareMenu extends Dialog implements View.OnClickListener {

        private DialogInterface.OnClickListener listener;

        /**
         * The listener is set after construction but before show(), so it is in place before any
         * button can be pressed.
         */
        public static void show(Context context, boolean hasMockupOption, DialogInterface.OnClickListener listener) {
            ShareMenu dialog = new ShareMenu(context, hasMockupOption);
            dialog.listener = listener;
            dialog.show();
        }

        private ShareMenu(Context context, boolean hasMockupOption) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.thememockup_dialog);
            Window dialogWindow = getWindow();
            // The window fills the screen and its default background is replaced with a
            // transparent one, so only the layout's own drawing shows. It fades in and out with
            // DialogFadeAnimation.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.getAttributes().windowAnimations = R.style.DialogFadeAnimation;
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_mockup).setOnClickListener(this);
            findViewById(R.id.btn_share).setOnClickListener(this);
            findViewById(R.id.btn_copy).setOnClickListener(this);
            if (hasMockupOption) {
                findViewById(R.id.btn_mockup).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_mockup).setVisibility(View.GONE);
            }
            // The report button is always hidden in this menu.
            findViewById(R.id.btn_report).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {

            // The dialog is dismissed before the code is forwarded for every button. Cancel
            // matches none of the ids, so it only closes the menu. The codes 103 to 105 are the
            // ones showShareMenu switches on.
            this.dismiss();
            if (v.getId() == R.id.btn_share) {
                //gui log
                CounterLogger.log(this.getContext(), "lbk_sh_lnk");
                //gui log
                listener.onClick(this, 103);
            } else if (v.getId() == R.id.btn_copy) {
                //gui log
                CounterLogger.log(this.getContext(), "lbk_cp_lnk");
                //gui log
                listener.onClick(this, 104);
            } else if (v.getId() == R.id.btn_mockup) {
                //gui log
                CounterLogger.log(this.getContext(), "lbk_tk_scr");
                //gui log
                listener.onClick(this, 105);
            }
        }
    }
}
