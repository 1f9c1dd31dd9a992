/*
 * Serves a fixed three pages that are already children of the pager container, titled from
 * keyboardNote.tabTitles.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class KeyboardNote$TipNotePagerAdapter extends PagerAdapter {
    final KeyboardNote keyboardNote;

    KeyboardNote$TipNotePagerAdapter(KeyboardNote keyboardNote) {
        this.keyboardNote = keyboardNote;
    }

    @Override
    public int getCount() {
        // tabTitles needs at least three entries for getPageTitle to succeed.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return keyboardNote.tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page object is the child view itself, which isViewFromObject compares against, and
        // destroyItem leaves it attached for reuse.
        return container.getChildAt(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
