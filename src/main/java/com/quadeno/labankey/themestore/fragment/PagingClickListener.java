/*
 * Sends a click on a paging fragment to one of three actions, picked by the type given at
 * construction: opening a user profile, opening the theme section screen, or refreshing the
 * fragment.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Intent;
import android.view.View;

import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;

public final class PagingClickListener implements View.OnClickListener {
    /**
     * Type of Paging Click Listener: 0 calls {@link ThemeDetailFragment#openUserProfile},
     * 1 opens {@link ThemeSectionActivity}, anything else refreshes the fragment.
     */
    public final int type;
    public final BasePagingFragment fragment;

    public PagingClickListener(BasePagingFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Types 0 and 1 need the fragment to be a ThemeDetailFragment; any other class
                // makes the cast throw.
                ThemeDetailFragment.openUserProfile((ThemeDetailFragment) fragment);
                break;
            case 1:
                BasePagingFragment detailFragment = ThemeDetailFragment.class.cast(fragment);

                Intent intent = new Intent(detailFragment.activity, ThemeSectionActivity.class);
                // The section screen is told which section to show through this extra.
                intent.putExtra("extra_section_theme", 1);
                detailFragment.activity.startActivity(intent);
                break;
            default:
                // Refreshing works on any BasePagingFragment.
                fragment.refresh();
        }
    }
}
