/*
 * Reacts to tab changes in the theme pager. When page 1 is selected, it finds the page-0 fragment
 * by the tag FragmentPagerAdapter gives it and, if that fragment exists, hides its overlay. Scroll
 * callbacks are ignored.
 */
package com.quadeno.inputmethod.labankey;

import android.support.v4.view.ViewPager;

import com.quadeno.inputmethod.labankey.themes.ThemeSelectFragment;

/* package */ class PageChangeListener implements ViewPager.OnPageChangeListener{
    private ThemeSlideActivity activity;
    /* package */ PageChangeListener(ThemeSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == 1) {
            ThemeSelectFragment currentFragment = (ThemeSelectFragment)activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + 0);
            if (currentFragment != null) {
                currentFragment.hideOverlay();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

}
