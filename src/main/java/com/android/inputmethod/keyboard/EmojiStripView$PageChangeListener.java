/*
 * Tracks whether the strip's pager is moving: dragging or settling sets isScrolling and idle
 * clears it. The key handler skips showing previews while it is set, and a new touch down also
 * clears it.
 */
package com.android.inputmethod.keyboard;

import androidx.viewpager.widget.ViewPager;

class EmojiStripView$PageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiStripView stripView;

    EmojiStripView$PageChangeListener(EmojiStripView stripView) {
        this.stripView = stripView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                stripView.isScrolling = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING:
                stripView.isScrolling = true;
                break;
        }
    }
}
