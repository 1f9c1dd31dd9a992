/*
 * A RecyclerView cell for one theme in the user's library. bind fills the check icon, active
 * indicator, title and thumbnail from a ThemeInfo and keeps that ThemeInfo and the listener for
 * onClick and rebind. Clicks on the thumbnail, check icon and badge are sorted by id and sent to
 * the OnMyThemeListener to apply the theme, toggle its library state or open the popup menu.
 * rebind refreshes only the check icon and active indicator, working out active again from the
 * fragment's current theme, so it can run after the applied theme changes without reloading the
 * image.
 */
package com.quadeno.labankey.themestore.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;

/**
 * My Theme holder
 */
public class ThemeSelectFragment$LibrarySingleThemeHolder extends ThemeStoreHolderUtils$ThemesViewHolder
{
    @Override
    public final void rebind()
    {
        // Before the first bind there is nothing to compare against, so rebind does nothing.
        if(themeInfo == null)
            return;
        // Active needs both the theme id and the package name to equal the fragment's
        // currentTheme. For example, the same theme id from another package is not active.
        boolean active = TextUtils.equals(themeInfo.themeId, fragment.currentTheme.themeValue) && TextUtils.equals(themeInfo.packageName, fragment.currentTheme.packageName);
        // selected is not recomputed here; it keeps the value from the last bind or check-icon
        // click.
        checkIcon.setImageResource(selected ? 2131231391 : 2131231393);
        activeIndicator.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * active controls the active indicator and selected controls the in-library check icon.
     */
    public void bind(ThemeInfo themeInfo, boolean active, boolean selected, ThemeImageLoader imageLoader, ThemeSelectFragment$OnMyThemeListener listener)
    {
        // selected mirrors the check icon and is the state passed to toggleInLibrary on the next
        // click.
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
        // displayName. Any other theme falls back to a fixed string only when displayName is
        // empty.
        if (themeInfo.isRandomPack())
            displayName = (themeInfo.hasArchivePath()) ? activity.getString(2131886977) : themeInfo.displayName;
        else
            displayName = (TextUtils.isEmpty(themeInfo.displayName)) ? activity.getString(2131886969) : themeInfo.displayName;
        titleView.setText(displayName);

        this.themeInfo = themeInfo;
        this.listener = listener;
        // Subclasses override this method to change where the thumbnail comes from.
        loadThemeImage(themeInfo, imageLoader);
        // Queries the version checker for this package. showPopupMenu later compares the same
        // call's result with versionCode to decide whether to offer the update entry.
        fragment.versionChecker.getLatestVersion(themeInfo.packageName);
    }

    @Override
    public void onClick(View view)
    {
        // the thumbnail and the badge keep the store cell's ids (cover, badge) in the shared layout
        int id = view == thumbnail ? 2131363016 : view == badgeView ? 2131363018 : view.getId();
        switch (id) {
            // Thumbnail: applies the theme and shows the active indicator at once, without waiting
            // for a rebind.
            case 2131363016: {
                if (listener != null)
                    listener.applyTheme();
                activeIndicator.setVisibility(View.VISIBLE);
                break;
            }
            // Check icon: the listener gets the state before the toggle, where true means remove,
            // and then the local flag and the icon flip.
            case 2131363015: {
                if (themeInfo == null)
                    break;
                if (listener != null)
                    listener.toggleInLibrary(themeInfo, selected);
                selected = !selected;
                int iconId = 2131231391;
                if (!selected) {
                    iconId = 2131231393;
                }

                checkIcon.setImageResource(iconId);
                break;
            }
            // Badge: opens the popup menu anchored on the badge. Unlike the other cases, listener
            // is not null-checked, so bind must have set one.
            case 2131363018: {
                listener.showPopupMenu(view);
                break;
            }

        }
    }

    /**
     * Load the thumbnail of the theme
     */
    protected void loadThemeImage(ThemeInfo themeInfo, ThemeImageLoader imageLoader)
    {
        // Customizations, and random packs without an archive, load from the previewPath URI.
        // Everything else goes through the shared image loader.
        if (themeInfo.isCustomization() || (themeInfo.isRandomPack() && !themeInfo.hasArchivePath())) {
            ImageUtils imageUtils = new ImageUtils(activity);
            imageUtils.loadUri(Uri.parse(themeInfo.previewPath));
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(2131231553);
            imageUtils.centerCrop();
            imageUtils.into(thumbnail);
        } else {
            imageLoader.loadImage(themeInfo, thumbnail);
        }
    }

    final ThemeSelectFragment fragment;
    protected ImageView activeIndicator;
    protected ImageView checkIcon;
    /**
     * Null until the first bind, which is why rebind and the check-icon case test it.
     */
    protected ThemeInfo themeInfo;
    protected ThemeSelectFragment$OnMyThemeListener listener;
    /**
     * False until bind or a click sets it.
     */
    protected boolean selected;

    public ThemeSelectFragment$LibrarySingleThemeHolder(ThemeSelectFragment themeSelectFragment, FragmentActivity activity, View view) {
        super(activity, view, "My theme");
        selected = false;
        this.fragment = themeSelectFragment;
        checkIcon = (ImageView)view.findViewById(2131363015);
        activeIndicator = (ImageView)view.findViewById(2131363023);
        // The badge starts visible, and subclasses adjust it after this constructor or in their
        // bind.
        badgeView.setImageResource(2131231380);
        badgeView.setVisibility(View.VISIBLE);
        checkIcon.setVisibility(View.VISIBLE);
        // All three views share this holder's onClick, which tells them apart by view identity or
        // id.
        thumbnail.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
        badgeView.setOnClickListener(this);
    }
}
