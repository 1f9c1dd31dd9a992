/*
 * Feeds a ViewPager three tabs, each pairing a title string read from the app resources with a
 * MixedThemeFragment built eagerly in the constructor from the owning fragment's request URL,
 * group, section and type plus a tab number of 1, 2 or 3.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class NewBaseThemeStoreFullFragment$TabsAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    private String titles[];

    public NewBaseThemeStoreFullFragment$TabsAdapter(NewBaseThemeStoreFullFragment fragment, FragmentManager fm, Context context){
        super(fm);
        titles = new String[]{
                context.getResources().getString(2131755560),
                context.getResources().getString(2131755558),
                context.getResources().getString(2131755559)};
        // Sizing from titles keeps both arrays the same length, so any position below getCount
        // indexes both; only indices 0 to 2 are filled.
        fragments = new Fragment[titles.length];
        fragments[0] = MixedThemeFragment.newInstance(fragment.requestUrl, fragment.groupId, fragment.sectionId, fragment.type, 1);
        fragments[1] = MixedThemeFragment.newInstance(fragment.requestUrl, fragment.groupId, fragment.sectionId, fragment.type, 2);
        fragments[2] = MixedThemeFragment.newInstance(fragment.requestUrl, fragment.groupId, fragment.sectionId, fragment.type, 3);

    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public final Fragment getItem(int position) {
        // Returns the instance built in the constructor, the same object on every call, rather
        // than creating a new fragment.
        return fragments[position];
    }

    @Override
    public final int getCount() {
        return fragments.length;
    }
}
