/*
 * Exposes the strip's existing child views as ViewPager pages: the count is the child count,
 * instantiateItem hands back the child at that position without adding it, and destroyItem does
 * nothing, so pages stay attached while scrolled away.
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

class EmojiStripView$KeyPagerAdapter extends PagerAdapter {
    final EmojiStripView stripView;

    EmojiStripView$KeyPagerAdapter(EmojiStripView stripView) {
        this.stripView = stripView;
    }

    @Override
    public int getCount() {
        return stripView.getChildCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return stripView.getChildAt(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
