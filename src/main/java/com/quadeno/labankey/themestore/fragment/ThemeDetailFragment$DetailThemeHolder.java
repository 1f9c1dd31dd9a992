package com.quadeno.labankey.themestore.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.view.ExpandableContentView;

import org.json.JSONObject;

/**
 * The detail card of ThemeDetailFragment: preview, name, description, the action button
 * (download, update, apply or buy), like and share. refreshState sets the button from the
 * theme's install state and the download in progress.
 */
public class ThemeDetailFragment$DetailThemeHolder extends RecyclerView.ViewHolder {
    final ThemeDetailFragment fragment;
    final ImageView iconView;
    final TextView titleView;
    final TextView descView;
    final Button actionView;
    final ImageView likeButton;
    final ImageView shareButton;
    final ProgressBar progressBar;
    final View rewardView;
    final View extraView;
    final ExpandableContentView contentView;

    private DownloadableTheme theme;
    private ThemeDetailFragment$SponsorInfo sponsorInfo;
    private boolean heightListenerAdded;

    public ThemeDetailFragment$DetailThemeHolder(ThemeDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        iconView = itemView.findViewById(R.id.detail_preview);
        titleView = itemView.findViewById(R.id.detail_title);
        descView = itemView.findViewById(R.id.detail_desc);
        actionView = itemView.findViewById(R.id.detail_action);
        likeButton = itemView.findViewById(R.id.detail_like);
        shareButton = itemView.findViewById(R.id.detail_share);
        progressBar = itemView.findViewById(R.id.detail_progress);
        rewardView = itemView.findViewById(R.id.detail_reward);
        extraView = itemView.findViewById(R.id.detail_extra);
        contentView = itemView.findViewById(R.id.detail_content);
        actionView.setOnClickListener(new DetailThemeClickListener(this, 0));
        shareButton.setOnClickListener(new DetailThemeClickListener(this, 1));
    }

    public final void bind(DownloadableTheme theme, ThemeDetailFragment$SponsorInfo sponsorInfo) {
        this.theme = theme;
        this.sponsorInfo = sponsorInfo;
        titleView.setText(theme.getIconUrl());
        descView.setText(theme.summary);
        descView.setVisibility(TextUtils.isEmpty(theme.summary) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(theme.getPreviewUrl())) {
            Glide.with(fragment.activity).load(theme.getPreviewUrl()).into(iconView);
        }
        boolean liked = theme.themeId != null && DBHelper.getInstance(fragment.activity).isLikedTheme(theme.themeId);
        likeButton.setImageResource(liked ? R.drawable.ic_liked : R.drawable.ic_like);
        likeButton.setOnClickListener(new ThemeItemClickListener(4, this, theme));
        markShared(theme.themeId != null && DBHelper.getInstance(fragment.activity).isThemeShared(theme.themeId));
        applyExtra();
        applyReward(false, false, false);
        refreshState();
        if (!heightListenerAdded && fragment.activity instanceof ThemeDetailActivity) {
            heightListenerAdded = true;
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new DetailHeightListener(this, itemView));
        }
    }

    public final void bindTheme(DownloadableTheme theme, boolean refresh) {
        bind(theme, sponsorInfo);
    }

    /** Sets the action button from the install state: download, update, apply or buy. */
    public final void refreshState() {
        if (theme == null) {
            return;
        }
        boolean downloading = ThemeDownloadManager.getInstance(fragment.activity).isDownloading(theme.themeId);
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        actionView.setEnabled(!downloading);
        if (downloading) {
            actionView.setText(R.string.downloading);
            return;
        }
        // if/else, not a switch: an enum switch would make a synthetic class named like the top-level
        // ThemeDetailFragment$DetailThemeHolder$1
        Object status = theme.getInstallStatus(fragment.activity);
        if (status == DownloadableTheme.InstallStatus.INSTALLED) {
            actionView.setText(R.string.apply);
        } else if (status == DownloadableTheme.InstallStatus.UPDATE) {
            actionView.setText(R.string.update);
        } else {
            actionView.setText(theme.isPaid() && !theme.isPurchased(fragment.activity)
                    ? R.string.buy : R.string.download);
        }
    }

    /** The download ended (or was cancelled): the button shows the new state. */
    public final void updateDownloadState(boolean cancelled) {
        refreshState();
    }

    public final void markShared(boolean shared) {
        shareButton.setActivated(shared);
    }

    /** After a share the card shows the theme as shared. */
    public final void reloadTheme(boolean shared) {
        markShared(shared);
        refreshState();
    }

    /** The extra section (the user's shared copies) follows the content's expanded state. */
    public final void applyExtra() {
        if (extraView != null && contentView != null) {
            extraView.setVisibility(contentView.isExpanded ? View.VISIBLE : View.GONE);
        }
    }

    /** The reward row shows when any reward applies (points, an ad reward, a promotion). */
    public final void applyReward(boolean points, boolean adReward, boolean promotion) {
        if (rewardView != null) {
            rewardView.setVisibility(points || adReward || promotion ? View.VISIBLE : View.GONE);
        }
    }

    /** The action button: download or update the theme, or apply it when it is installed. */
    static void onActionButtonClick(ThemeDetailFragment$DetailThemeHolder holder) {
        DownloadableTheme theme = holder.theme;
        if (theme == null) {
            return;
        }
        if (theme.getInstallStatus(holder.fragment.activity) == DownloadableTheme.InstallStatus.INSTALLED) {
            applyInstalledTheme(holder, theme);
        } else {
            holder.fragment.downloadTheme();
        }
    }

    private static void applyInstalledTheme(ThemeDetailFragment$DetailThemeHolder holder, DownloadableTheme theme) {
        // a downloaded shared theme is the custom theme stored under its shared id (the library lists it by row id)
        CustomizationInfo shared = theme instanceof SharedThemeInfo
                ? CustomizationDb.getInstance(holder.fragment.activity).customThemes.getSharedBySharedId(theme.themeId) : null;
        for (Object o : ThemeInfo.getAllThemes(holder.fragment.activity)) {
            ThemeInfo info = (ThemeInfo) o;
            boolean sameArchive = info.hasArchivePath() && theme.fileName != null && info.archivePath.endsWith(theme.fileName);
            boolean sameShared = shared != null && info.isCustomization() && TextUtils.equals(info.themeId, String.valueOf(shared.customizationId));
            if (sameArchive || sameShared || (theme.fileName != null && TextUtils.equals(info.packageName, theme.fileName))) {
                SettingsValues.applyTheme(holder.fragment.activity, info);
                Toast.makeText(holder.fragment.activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(holder.fragment.activity, R.string.please_check_internet_connection, Toast.LENGTH_SHORT).show();
    }

    /** The store's answer to a redeem request: 0 means the theme is now the user's. */
    static void handleResult(ThemeDetailFragment$DetailThemeHolder holder, ProgressDialog progressDialog,
                             int resultCode, JSONObject resultData) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (resultCode == 0) {
            holder.refreshState();
            holder.fragment.downloadTheme();
        } else {
            String message = resultData != null ? resultData.optString("message", "") : "";
            Toast.makeText(holder.fragment.activity,
                    TextUtils.isEmpty(message) ? holder.fragment.activity.getString(R.string.please_check_internet_connection) : message,
                    Toast.LENGTH_LONG).show();
        }
    }
}
