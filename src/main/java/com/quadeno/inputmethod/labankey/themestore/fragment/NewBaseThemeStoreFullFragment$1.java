/*
 * ViewPager page-change listener whose every callback, including the single-int methods b and a,
 * has an empty body, so scrolling and page selection trigger nothing; the constructor keeps no
 * reference.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.support.v4.view.ViewPager;

class NewBaseThemeStoreFullFragment$1 implements ViewPager.OnPageChangeListener {
    NewBaseThemeStoreFullFragment$1(NewBaseThemeStoreFullFragment fragment) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void b(int value) {
    }

    public final void a(int value) {
    }

    public final void onPageSelected(int position) {
    }

    public final void onPageScrollStateChanged(int state) {
    }
}
