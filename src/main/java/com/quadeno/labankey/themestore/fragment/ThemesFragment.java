/*
 * Builds a two-tab pager: a store tab and a theme selection tab, in that order. After recreation
 * it reuses the tab fragments the child fragment manager already holds, and if that fails it
 * restarts the activity. Once the base view exists it hooks page changes, and it offers helpers
 * that read, select, refresh or scroll tabs in the shared fragments list.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.RemoteSettings;

public class ThemesFragment extends BaseSlidingTabFragment<LabanFragment> {

    public final int getCurrentPage() {
        // Returns 0 when no pager has been created yet.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    public final void refreshSecondPage() {
        // A count of 1 or less means there is no second tab, so the method returns without
        // touching the list.
        int count = viewPager.getAdapter().getCount();
        if (1 >= count) {
            return;
        }

        fragments.get(1).refresh();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fragment theme;

        // After recreation the child fragment manager already holds the tab fragments, so they
        // are looked up by their pager tags and reused instead of adding duplicates.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment storeFragment = fragmentManager.findFragmentByTag("android:switcher:2131363174:0");
        if (storeFragment != null) {
            try {
                // Titles are set again on reused fragments, the same way as on new ones.
                LabanFragment.class.cast(storeFragment).title = activity.getString(2131886986);
                fragments.add((LabanFragment) storeFragment);

                // If the second tag is missing, cast passes the null through and setting its title
                // throws, which the catch below handles by restarting.
                theme = fragmentManager.findFragmentByTag("android:switcher:2131363174:1");
                LabanFragment.class.cast(theme).title = activity.getString(2131886601);
                fragments.add((LabanFragment) theme);
            } catch (Exception e) {
                // The restored tabs can't be used, so the activity is started again
                activity.finish();
                // The current activity is finished and a new one of the same class is started.
                activity.startActivity(new Intent(activity, activity.getClass()));
                // This early return skips the page listener and the tab background set below.
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        } else {
            // A fresh pair is added store first and selection second, matching the :0 and :1 tags
            // looked up on recreation.
            storeFragment = new ThemeStoreFragment();
            ((LabanFragment) storeFragment).title = activity.getString(2131886986);
            theme = new ThemeSelectFragment();
            LabanFragment.class.cast(theme).title = activity.getString(2131886601);
            fragments.add((LabanFragment) storeFragment);
            fragments.add((LabanFragment) theme);
        }

            View view = super.onCreateView(inflater, container, savedInstanceState);

            // The listener is added only after super.onCreateView, since viewPager is read only
            // from then on.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pos) {
                    // Each page change rebuilds the options menu and hides the demo keyboard; this
                    // relies on the activity being a MainActivity.
                    activity.invalidateOptionsMenu();
                    ((MainActivity) activity).hideDemoKeyboard();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        // Called only for its effect on the shared settings instance; the result is not kept.
        RemoteSettings.getInstance(inflater.getContext());
        tabLayout.setBackgroundResource(2131100476);

        return view;
    }

    public final void refreshCurrentItem(){
        // Scrolls the currently shown tab's list back to the top.
        LabanFragment fragment = fragments.get(viewPager.getCurrentItem());
        fragment.scrollToTop();
    }

    public final void selectSecondTab(int tabCount){
        int count = viewPager.getAdapter().getCount();
        // Selecting is skipped when the pager has no second tab.
        if (1 >= count) {
            return;
        }

        // The move to the second tab is animated.
        viewPager.setCurrentItem(1, true);
    }
}
