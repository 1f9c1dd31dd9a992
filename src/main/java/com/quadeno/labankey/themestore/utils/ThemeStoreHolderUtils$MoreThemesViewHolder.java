/*
 * Shows a "more" tile for a theme group. The tile reuses the theme cell's layout, with a count
 * label instead of the title and no price or badge. A click opens the whole group's section screen
 * instead of a theme's detail page.
 */
package com.quadeno.labankey.themestore.utils;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.Group;

public class ThemeStoreHolderUtils$MoreThemesViewHolder extends ThemeStoreHolderUtils$ThemesViewHolder {

    protected TextView countView;
    private Group group;

    /**
     * INVISIBLE hides the title but keeps its layout space, so the cell size matches ordinary
     * theme cells.
     */
    public ThemeStoreHolderUtils$MoreThemesViewHolder(FragmentActivity activity, View view, String source) {
        super(activity, view, source);
        countView = (TextView) view.findViewById(R.id.theme_count);
        countView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing, so a redraw keeps whatever bindMore last set.
     */
    @Override
    public final void rebind() {
    }

    /**
     * bindTheme runs first, then its price and badge choices are overridden. A group order of 0 or
     * less, or hideCount, shows the "view more" text; otherwise "+" is followed by the abbreviated
     * order.
     */
    public final void bindMore(DownloadableTheme theme, Group group, boolean hideCount) {
        bindTheme(theme, true);
        priceView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        if (group.getOrder() <= 0 || hideCount) {
            countView.setText(activity.getString(R.string.store_view_more));
        } else {
            countView.setText("+" + Utils.abbreviateCount(group.getOrder()));
        }
        itemView.setOnClickListener(this);
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        // The null check ignores clicks that arrive before bindMore has stored a group.
        if (view.getId() == this.itemView.getId() && group != null) {
            ThemeSectionActivity.startSection(activity, group.getGroupId(), group.getSectionId(),
                    "" + group.getType(), group.getTitle(), StoreApi$ThemeStore.sectionDetailUrl, 0);
        }
    }

}
