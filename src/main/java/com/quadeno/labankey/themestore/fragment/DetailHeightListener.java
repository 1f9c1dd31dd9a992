/*
 * Sets the detail activity's bottom-sheet peek height once layout has run. The height is the given
 * view's measured height plus the fragment's inflatedView height, which is counted twice unless
 * myThemeNoti or showShare is set.
 */
package com.quadeno.labankey.themestore.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;

public final class DetailHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final ThemeDetailFragment$DetailThemeHolder holder;
    public DetailHeightListener(ThemeDetailFragment$DetailThemeHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Example: a 300 px view and a 50 px inflatedView give 400 px with both flags false, and
        // 350 px otherwise; the cast requires the fragment's activity to be a ThemeDetailActivity.
        if (!holder.fragment.myThemeNoti && !holder.fragment.showShare) {
            ((ThemeDetailActivity) holder.fragment.activity).applyPeekHeight(view.getMeasuredHeight() + 2 * holder.fragment.inflatedView.getMeasuredHeight());
        } else {
            ((ThemeDetailActivity) holder.fragment.activity).applyPeekHeight(view.getMeasuredHeight() + holder.fragment.inflatedView.getMeasuredHeight());
        }
    }
}
