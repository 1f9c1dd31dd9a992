/*
 * Binds one downloadable theme into a store grid cell. bindTheme loads the thumbnail and sets the
 * title, then picks a badge or a price from install and purchase state. bindQueued and
 * bindInstalled build on it and add a status line. status records which of the three binds ran
 * last, so rebind can replay it without reloading the image. Clicking the cell opens the matching
 * detail screen and logs a counter event.
 */
package com.quadeno.labankey.themestore.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.user.model.UserInfo;

public class ThemeStoreHolderUtils$ThemesViewHolder extends ThemeStoreHolderUtils$BaseThemesHolder
        implements View.OnClickListener {
    /**
     * The three values of status; rebind switches on them.
     */
    private static final int STT_NONE = 0;
    private static final int STT_INSTALLING = 1;
    private static final int STT_INSTALLED = 2;
    protected ImageView thumbnail;
    protected ImageView badgeView;
    protected TextView statusView;
    protected TextView titleView;
    protected TextView priceView;
    protected DownloadableTheme theme;
    protected String source;
    protected Activity activity;
    /**
     * Set by bindQueued and bindInstalled; bindTheme resets it to STT_NONE. rebind uses it to
     * replay the last bind without reloading the image.
     */
    protected int status = STT_NONE;

    /**
     * Views are looked up once here, so the layout must contain all five ids for later binds to
     * work.
     */
    public ThemeStoreHolderUtils$ThemesViewHolder(FragmentActivity activity, View root, String source) {
        super(root);
        this.activity = activity;
        this.thumbnail = (ImageView) root.findViewById(R.id.cover);
        this.titleView = (TextView) root.findViewById(R.id.title);
        this.statusView = (TextView) root.findViewById(R.id.status);
        this.priceView = (TextView) root.findViewById(R.id.price);
        this.badgeView = (ImageView) root.findViewById(R.id.badge);
        this.source = source;
    }

    @Override
    public void rebind() {
        if (this.theme == null) {
            return;
        }
        switch (this.status) {
            case ThemeStoreHolderUtils$ThemesViewHolder.STT_NONE:
                bindTheme(this.theme, false);
                break;
            case ThemeStoreHolderUtils$ThemesViewHolder.STT_INSTALLING:
                bindQueued(this.theme, false);
                break;
            case ThemeStoreHolderUtils$ThemesViewHolder.STT_INSTALLED:
                bindInstalled(this.theme, false);
                break;
            default:
                break;
        }
    }

    /**
     * With refreshImage false, the current thumbnail is kept; otherwise downloadUrl is loaded into
     * it, with a placeholder and center cropping.
     */
    public void bindTheme(DownloadableTheme theme,
                          boolean refreshImage) {
        if (refreshImage) {
            Activity activity = this.activity;
            ImageUtils imageUtils = new ImageUtils(activity);
            imageUtils.loadUrl(theme.downloadUrl);
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(R.drawable.theme_drawable_default);
            imageUtils.centerCrop();
            imageUtils.into(this.thumbnail);
        }
        this.theme = theme;
        // Reset first so that a plain bind after a queued or installed one drops the old state;
        // bindQueued and bindInstalled overwrite this afterwards.
        this.status = ThemeStoreHolderUtils$ThemesViewHolder.STT_NONE;
        titleView.setText(theme.getIconUrl());
        itemView.setOnClickListener(this);
        // The tag is the theme that onClick reads back.
        itemView.setTag(theme);
        // Visibilities are reset on every bind because recycled cells keep the previous theme's
        // settings.
        priceView.setVisibility(View.GONE);
        badgeView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        // Install status is loaded before getInstallStatus reads it.
        theme.loadInstallStatus(activity);
        DownloadableTheme.InstallStatus installStatus = theme.getInstallStatus(activity);
        // Any other status value leaves the badge visible with its previous image.
        switch (installStatus) {
            case UPDATE:
                // Installed in an older version: the update badge.
                badgeView.setImageResource(R.drawable.ic_theme_installing);
                break;
            case INSTALLED:
                badgeView.setImageResource(R.drawable.ic_theme_installed);
                break;
            case NOT_INSTALLED:
                // Only a paid LabanThemeInfo that has not been bought gets a badge or price;
                // premium users count as having bought it. Example: for rating 50, a logged-in
                // user with 60 points sees the premium badge, while one with 30 points, or a
                // logged-out user, sees the price formatted from 50.0.
                if (theme instanceof LabanThemeInfo) {
                    boolean isPaid = theme.isPaid();
                    if (isPaid) {
                        boolean isPremium = BillingHelper.isPremium(activity);
                        boolean isPurchased = isPremium || theme.isPurchased(activity);
                        if (!isPurchased) {
                            if (UserInfo.getInstance(activity).isLoggedIn()
                                    && UserInfo.getInstance(activity).getPoints() >= ((LabanThemeInfo) theme).rating) {
                                badgeView.setImageResource(R.drawable.ic_theme_premium);
                            } else {
                                priceView.setVisibility(View.VISIBLE);
                                badgeView.setVisibility(View.GONE);
                                priceView.setText(BillingHelper.formatPrice(Double.valueOf(((LabanThemeInfo) theme).rating)));
                            }
                        } else {
                            badgeView.setVisibility(View.GONE);
                            priceView.setVisibility(View.GONE);
                        }
                    } else {
                        badgeView.setVisibility(View.GONE);
                        priceView.setVisibility(View.GONE);
                    }
                } else {
                    badgeView.setVisibility(View.GONE);
                    priceView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public final void bindQueued(DownloadableTheme theme,
                                 boolean refreshImage) {
        // Order matters: bindTheme resets status to STT_NONE, so the queued status must be set
        // after it.
        bindTheme(theme, refreshImage);
        this.status = ThemeStoreHolderUtils$ThemesViewHolder.STT_INSTALLING;
        statusView.setVisibility(View.VISIBLE);
        statusView.setCompoundDrawablesWithIntrinsicBounds(
                androidx.core.content.ContextCompat.getDrawable(this.activity, R.drawable.ic_store_theme_download),
                null, null, null);
        // The status line shows a download icon next to the abbreviated fileSize.
        statusView.setText(Utils.abbreviateCount(theme.fileSize));
    }

    public final void bindInstalled(DownloadableTheme theme,
                                    boolean refreshImage) {
        bindTheme(theme, refreshImage);
        this.status = ThemeStoreHolderUtils$ThemesViewHolder.STT_INSTALLED;
        statusView.setVisibility(View.VISIBLE);
        statusView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.activity, R.drawable.ic_store_theme_apply),
                null, null, null);
        // The status line shows an apply icon next to the abbreviated position.
        statusView.setText(Utils.abbreviateCount(theme.position));
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the whole cell count, and only once a theme has been bound into the tag.
        if (view.getId() == this.itemView.getId()) {
            Object tag = this.itemView.getTag();
            if (tag == null) {
                return;
            }

            DownloadableTheme theme = (DownloadableTheme) tag;
            // Shared themes (served under ".../shared-themes/...") open the shared detail; store
            // themes open the store detail.
            if (theme instanceof SharedThemeInfo) {
                ThemeDetailActivity.startWithSharedInfo(this.activity, (SharedThemeInfo) theme,
                        this.source);
            } else if (theme instanceof LabanThemeInfo) {
                ThemeDetailActivity.startWithThemeInfo(this.activity, (LabanThemeInfo) theme,
                        this.source);
            } else {
                return;
            }

            // The counter name depends on the host: a cell inside a detail screen logs "dtl_rel",
            // and any other screen logs "lbk_otd".
            if (this.activity instanceof ThemeDetailActivity) {
                CounterLogger.logEvent(this.activity, "dtl_rel");
            } else {
                CounterLogger.logEvent(this.activity, "lbk_otd");
            }
        }
    }
}
