/*
 * Serves the store activity's tab fragments to its ViewPager. The page count and titles come from
 * the tab_names string array, and each position returns a fragment instance the activity already
 * created, so no fragment is built here.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadeno.inputmethod.labankey.R;

public class NewThemeStoreActivity$MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;
        final NewThemeStoreActivity activity;

        public NewThemeStoreActivity$MyPagerAdapter(NewThemeStoreActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            titles = activity.getResources().getStringArray(R.array.tab_names);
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
            // Positions 0, 1, 2 and 3 give the store, theme selection, settings and account
            // fragments. Any other position, such as a fifth title, falls back to the store
            // fragment.
            if (position == NewThemeStoreActivity.POS_STORE) {
                return activity.storeFragment;
            }
            if (position == NewThemeStoreActivity.POS_THEME_SELECT) {
                return activity.themeSelectFragment;
            }
            if (position == 2) {
                return activity.settingsFragment;
            }
            if (position == NewThemeStoreActivity.POS_ACCOUNT) {
                return activity.accountFragment;
            }
            return activity.storeFragment;
        }
    }
