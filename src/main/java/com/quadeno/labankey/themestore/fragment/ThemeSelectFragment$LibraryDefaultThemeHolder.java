/*
 * A library holder that adds a third thumbnail source to the single-theme holder: built-in themes,
 * which have neither an archive path nor a package name, are drawn from a resource. That resource
 * is found by theme id in KeyboardTheme.nameToResId. bind runs the base binding, which calls the
 * loadThemeImage override here and sets the badge. bind then resets the badge so that only random
 * packs show it.
 */
package com.quadeno.labankey.themestore.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;

/**
 * Library theme holder that can also show built-in themes from resources
 */
public class ThemeSelectFragment$LibraryDefaultThemeHolder extends ThemeSelectFragment$LibrarySingleThemeHolder {
   @Override
   public final void bind(ThemeInfo themeInfo, boolean active, boolean selected, ThemeImageLoader imageLoader, ThemeSelectFragment$OnMyThemeListener listener) {
        super.bind(themeInfo, active, selected, imageLoader, listener);
        // This runs after loadThemeImage inside super.bind, so it overrides the badge set there.
        // For example, a packaged theme that is not a pack ends with its badge hidden, even though
        // its image branch showed the badge.
        if (themeInfo.isRandomPack()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Load the thumbnail, from the resources for themes without archive and package
     */
    @Override
    protected final void loadThemeImage(ThemeInfo themeInfo, ThemeImageLoader imageLoader)
    {
        // Built-in themes, where both strings are empty, take the drawable id that nameToResId
        // maps to their themeId.
        if (TextUtils.isEmpty(themeInfo.archivePath) && TextUtils.isEmpty(themeInfo.packageName)) {
            badgeView.setVisibility(View.GONE);
            ImageUtils imageUtils = new ImageUtils(activity);
            imageUtils.loadResource((Integer) KeyboardTheme.nameToResId.get(themeInfo.themeId));
            // RGB565, a placeholder and center crop are set to match the preview-path branch
            // below.
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(2131231553);
            imageUtils.centerCrop();
            imageUtils.into(thumbnail);
        } else if (themeInfo.isCustomization() || (themeInfo.isRandomPack() && !themeInfo.hasArchivePath())) {
            badgeView.setVisibility(View.GONE);
            ImageUtils imageUtils = new ImageUtils(activity);
            imageUtils.loadUri(Uri.parse(themeInfo.previewPath));
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(2131231553);
            imageUtils.centerCrop();
            imageUtils.into(thumbnail);
        } else {
            // All remaining themes go through the shared ThemeImageLoader.
            badgeView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(themeInfo, thumbnail);
        }
    }

    public ThemeSelectFragment$LibraryDefaultThemeHolder(ThemeSelectFragment themeSelectFragment,
            FragmentActivity activity, View view)
    {
        super(themeSelectFragment, activity, view);
    }
}
