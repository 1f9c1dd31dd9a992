/*
 * A library cell for theme packs. bind repeats the base binding of the check icon, active
 * indicator, title and thumbnail, but without calling super, so it skips the base bind's
 * version-checker query. The thumbnail always comes from the shared ThemeImageLoader. The badge is
 * hidden once in the constructor, and nothing in this class shows it again.
 */
package com.quadeno.labankey.themestore.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;

/**
 * Theme pack holder
 */
public class ThemeSelectFragment$LibraryPackThemeHolder extends ThemeSelectFragment$LibrarySingleThemeHolder {
    @Override
    public final void bind(ThemeInfo themeInfo, boolean active, boolean selected, ThemeImageLoader imageLoader, ThemeSelectFragment$OnMyThemeListener listener)
    {
        this.selected = selected;
        int iconId = 2131231391;
        if (!selected) {
            iconId = 2131231393;
        }
        checkIcon.setImageResource(iconId);
        byte visibility;
        if (active) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        activeIndicator.setVisibility(visibility);
        String displayName;
        // A random pack with an archive gets a fixed string title, and one without an archive uses
        // its own displayName. Any other theme uses displayName, or a fallback string when that is
        // empty.
        if (themeInfo.isRandomPack())
            displayName = (themeInfo.hasArchivePath()) ? activity.getString(2131886977) : themeInfo.displayName;
        else
            displayName = (TextUtils.isEmpty(themeInfo.displayName)) ? activity.getString(2131886969) : themeInfo.displayName;
        titleView.setText(displayName);
        // Stored because rebind and the inherited onClick read themeInfo and listener later.
        this.themeInfo = themeInfo;
        this.listener = listener;
        loadThemeImage(themeInfo, imageLoader);
    }

    @Override
    protected final void loadThemeImage(ThemeInfo themeInfo, ThemeImageLoader imageLoader)
    {
        // Unlike the base holder, customizations and previewPath packs are not loaded from their
        // URI here.
        imageLoader.loadImage(themeInfo, thumbnail);
    }


    public ThemeSelectFragment$LibraryPackThemeHolder(ThemeSelectFragment themeSelectFragment, FragmentActivity activity, View view)
    {
        super(themeSelectFragment, activity, view);
        // Undoes the base constructor, which made the badge visible.
        badgeView.setVisibility(View.GONE);
    }
}
