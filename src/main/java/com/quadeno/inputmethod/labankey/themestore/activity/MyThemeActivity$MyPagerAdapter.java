/*
 * Supplies the two tabs of MyThemeActivity: downloaded themes and shared themes. The titles come
 * from string resources, and the length of that array sets the page count. getItem returns the
 * fragment instances the activity created in onCreate before it set the adapter, and null for any
 * other position.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadeno.inputmethod.labankey.R;

class MyThemeActivity$MyPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    final MyThemeActivity activity;

    MyThemeActivity$MyPagerAdapter(MyThemeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity=activity;
        titles = new String[]{activity.getString(R.string.my_theme_my_downloaded_themes), activity.getString(R.string.my_theme_my_shared_themes)};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.downloadedThemeFragment;
            case 1:
                return activity.sharedThemeFragment;
            default:
                break;
        }
        return null;
    }
}
