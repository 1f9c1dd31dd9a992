/*
 * Shows a section header in the store list. The header shows the group's title with a right arrow,
 * and tapping it opens the section screen when the group holds enough themes.
 */
package com.quadeno.labankey.themestore.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;
import com.quadeno.labankey.themestore.model.Group;

public class ThemeStoreHolderUtils$TitleViewHolder extends RecyclerView.ViewHolder {
    protected TextView titleView;

    public ThemeStoreHolderUtils$TitleViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.group_title);
    }

    public final void bind(Group section) {
        // A null section returns early, leaving a recycled header's old title and listener in
        // place.
        if (section == null) {
            return;
        }
        // The title shows the section's name.
        setTitle(section.getTitle());
        titleView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.ic_arrow_right, 0);
        // The lambda captures this section, so each bind replaces the previous header's target.
        titleView.setOnClickListener(v -> openSection(this, section));
    }

    /**
     * Uses the title view's context to start the screen. Example: a count of 6 does nothing, while
     * 7 opens the section with its ids, its type as text, the section URL and 0.
     */
    public static void openSection(ThemeStoreHolderUtils$TitleViewHolder holder, Group section) {
        // Only sections with more themes than the home shows (6) open; for others the click does nothing.
        if (section.getCount() > 6) {
            ThemeSectionActivity.startSection(holder
                            .titleView
                            .getContext(),
                    section.getGroupId(),
                    section.getSectionId(),
                    "" + section.getType(),
                    section.getTitle(),
                    StoreApi$ThemeStore.sectionDetailUrl,
                    0);
        }
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }
}
