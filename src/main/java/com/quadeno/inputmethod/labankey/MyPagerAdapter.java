/*
 * Supplies the ViewPager with its tabs. The titles come from a string array resource, and the page
 * count is that array's length. Position 0 creates a ThemeSelectFragment and any other position a
 * ThemeStoreFragment, a new instance each time the pager asks for one.
 */
package com.quadeno.inputmethod.labankey;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadeno.inputmethod.labankey.themes.ThemeSelectFragment;
import com.quadeno.inputmethod.labankey.themes.ThemeStoreFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private ThemeSlideActivity activity;
    private final String[] tabTitles;

    public MyPagerAdapter(ThemeSlideActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        tabTitles = activity.getResources().getStringArray(2131492916);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public final int getCount() {
        return tabTitles.length;
    }

    @Override
    public final Fragment getItem(int position) {
        return position == 0 ? ThemeSelectFragment.newInstance() : ThemeStoreFragment.newInstance();
    }

}
