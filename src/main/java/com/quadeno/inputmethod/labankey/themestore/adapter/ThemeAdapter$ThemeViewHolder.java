/*
 * Base holder for theme rows. bind fills the title, colours, thumbnail and an info line from the
 * theme and stores the theme as the view tag. A tap reads that tag back to open a preview, with a
 * one-second debounce. Selecting a theme stores it in the static Utils.selectedSharedTheme and
 * asks for storage write permission, whose granted callback runs download(). A permanent denial
 * shows a dialog leading to the app's system settings. Subclasses supply preview and delete, and
 * may override the selection and download steps.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.customviews.NewRobotoTextView;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewThemeChild;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

public abstract class ThemeAdapter$ThemeViewHolder<T extends DownloadableTheme> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ImageViewThemeChild thumbnail;
    protected TextView titleView;
    protected TextView priceView;
    protected TextView infoView;
    protected ImageView premiumBadge;
    /**
     * -1 marks an unset size. Subclasses may change these values after the base constructor
     * returns.
     */
    protected int thumbWidth = -1, thumbHeight = -1;
    final ThemeAdapter adapter;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, used by onClick to ignore
     * repeats.
     */
    long lastClickTime = 0;
    protected View container;

    ThemeAdapter$ThemeViewHolder(ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        container = itemView.findViewById(R.id.item_theme_container);
        thumbnail = (ImageViewThemeChild) itemView.findViewById(R.id.iv_theme_thumbnail);
        titleView = (TextView) itemView.findViewById(R.id.tv_theme_name);
        priceView = (TextView) itemView.findViewById(R.id.tv_theme_price);
        infoView = (TextView) itemView.findViewById(R.id.tv_theme_info);
        premiumBadge = (ImageView) itemView.findViewById(R.id.ids_premium_badge);
        itemView.setOnClickListener(this);
        // Field initializers run before this body, so the test always passes here. If the
        // dimension resolves to 200 px, the height becomes 200 * 9 / 16 = 112 after integer
        // division.
        if (thumbWidth == -1 || thumbHeight == -1) {
            thumbWidth = adapter.activity.getResources().getDimensionPixelSize(R.dimen.space_200px);
            thumbHeight = thumbWidth * 9 / 16;
        }
    }

    /**
     * Load theme from data model and bind to View
     */
    protected void bind(T theme) {
        // onClick reads the theme back from the item view's tag, so bind must run before the row
        // is tapped. The price view carries the same tag.
        priceView.setTag(theme);
        itemView.setTag(theme);

        titleView.setText(theme.getTitle());
        // Light text when default themes are shown, dark text otherwise.
        if (adapter.showDefaultTheme) {
            titleView.setTextColor(adapter.activity.getResources().getColor(android.R.color.white));
            infoView.setTextColor(adapter.activity.getResources().getColor(android.R.color.white));
        } else {
            titleView.setTextColor(adapter.activity.getResources().getColor(android.R.color.black));
            infoView.setTextColor(adapter.activity.getResources().getColor(R.color.store_theme_title));
        }

        // The description is used as the thumbnail URL, and a placeholder shows while it loads.
        // RGB_565 drops alpha and uses half the memory per pixel of ARGB_8888.
        Picasso.with(adapter.activity)
                .load(theme.description)
                .resize(thumbWidth, thumbHeight)
                .placeholder(R.drawable.ic_theme_grid)
                .centerCrop()
                .config(Bitmap.Config.RGB_565)
                .into(thumbnail);

        // View modes 1, 2 and 6 show the download count with a download icon. Every other mode
        // shows the creation time with a time icon.
        if (adapter.getViewMode() != 2 && adapter.getViewMode() != 1
                && adapter.getViewMode() != 6) {
            infoView.setText(Utils.toDisplayText(theme.createdTime));
            infoView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_time), null, null, null);
        } else {
            infoView.setText(Utils.toDisplayText(theme.downloadCount));
            infoView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_download), null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        DownloadableTheme theme = ((DownloadableTheme) v.getTag());
        // Entries without an id ignore taps.
        if (theme.id != null) {
            // Taps within 1000 ms of the last accepted one are dropped. With the last tap at 5000,
            // a tap at 5600 returns early and one at 6000 opens the preview. elapsedRealtime does
            // not jump when the wall clock is changed.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

            lastClickTime = SystemClock.elapsedRealtime();
            openPreview((T) theme);
        }
    }

    /**
     * The base version accepts only shared themes, and any other type fails the cast with
     * ClassCastException. Subclasses handling other theme types override it.
     */
    protected void selectTheme(T theme) {
        Utils.selectedSharedTheme = (SharedThemeInfo) theme;
        requestStoragePermission();
    }

    /**
     * Downloads the theme last stored in the static Utils.selectedSharedTheme, not a value held by
     * this holder.
     */
    public void download() {
        if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
            adapter.downloadManager.startDownload(Utils.selectedSharedTheme);
            adapter.downloadManager.notifyDeleted(Utils.selectedSharedTheme.id);
            CounterLogger.logCount(adapter.activity, "lbk_dfi");
        } else {
            DownloadUtils.showEnableDownloadsDialog(adapter.activity);
        }
    }

    public void requestStoragePermission() {
        // Uses request code 1. The first request and the rationale case both go straight to the
        // system prompt, and only onGranted leads to download().
        PermissionUtil.requestPermission(adapter.activity, WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionAskListener() {
            @Override
            public final void onFirstRequest() {
                ActivityCompat.requestPermissions(adapter.activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
            }

            @Override
            public final void onShowRationale() {
                ActivityCompat.requestPermissions(adapter.activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
            }

            @Override
            public final void onPermanentlyDenied() {
                String dialogMessage;
                // The device's system locale picks Vietnamese or English labels for the settings
                // path named in the message.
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

    public final void showMessage(final String text) {
        final CustomDialog dialog = new CustomDialog(adapter.activity);

        LayoutInflater inflater = LayoutInflater.from(adapter.activity);
        View v = inflater.inflate(R.layout.layout_style_dialog, null);
        dialog.setCustomView(v);

        NewRobotoTextView textView = (NewRobotoTextView) v.findViewById(R.id.tv_message);
        textView.setText(text);

        Button setting = (Button) v.findViewById(R.id.bt_cometolbk);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings, where the permission can be
                // granted by hand, then closes the dialog.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", adapter.activity.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Subclasses decide how a tapped theme is previewed and how its deletion is confirmed. onClick
     * and the popup menu listener call these.
     */
    protected abstract void openPreview(T theme);

    protected abstract void confirmDelete(T theme);
}
