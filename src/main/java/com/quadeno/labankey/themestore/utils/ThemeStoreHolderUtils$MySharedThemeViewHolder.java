/*
 * Displays the user's own shared themes. bindTheme is overridden so the badge shows the share
 * state from MySharedThemeInfo.flags in place of install and price details.
 */
package com.quadeno.labankey.themestore.utils;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.MySharedThemeInfo;

public class ThemeStoreHolderUtils$MySharedThemeViewHolder extends ThemeStoreHolderUtils$ThemesViewHolder {
    @Override
    public void bindTheme(DownloadableTheme theme, boolean refreshImage) {
        this.theme = theme;
        // The cast requires every theme bound to this holder to be a MySharedThemeInfo.
        MySharedThemeInfo myTheme = (MySharedThemeInfo) theme;
        if (refreshImage) {
            Activity activity = this.activity;
            ImageUtils imageUtils = new ImageUtils(activity);
            imageUtils.loadUrl(theme.downloadUrl);
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(R.drawable.theme_drawable_default);
            imageUtils.centerCrop();
            imageUtils.into(this.thumbnail);
        }
        titleView.setText(theme.getIconUrl());
        itemView.setOnClickListener(this);
        itemView.setTag(theme);
        priceView.setVisibility(View.GONE);
        badgeView.setVisibility(View.VISIBLE);

        // A flags value other than 0, 1 or 2 leaves the badge visible with whatever image it last
        // showed, which may come from a recycled row.
        switch (myTheme.flags) {
            case 0:
                // show lock icon.
                badgeView.setImageResource(R.drawable.ic_shared_locked);
                break;
            case 1:
                // hide all status.
                badgeView.setVisibility(View.GONE);
                break;
            case 2:
                badgeView.setImageResource(R.drawable.ic_pending);
                break;
            default:
                break;
        }
    }

    public ThemeStoreHolderUtils$MySharedThemeViewHolder(FragmentActivity activity, View root, String source) {
        super(activity, root, source);
    }
}
