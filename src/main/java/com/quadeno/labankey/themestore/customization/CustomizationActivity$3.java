/*
 * Hides the footer controls while the font grid scrolls down and shows them while it scrolls up.
 * Each onScroll call estimates an absolute pixel offset from the first visible row. It compares
 * that offset with the one saved on the previous call, and moves within the touch slop are
 * ignored.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

import com.quadeno.inputmethod.labankey.R;

class CustomizationActivity$3 implements AbsListView.OnScrollListener {
    final CustomizationActivity activity;
    final GridView gridView;
    View controlsView;
    int lastFirstVisibleItem;
    int lastScrollOffset;

    CustomizationActivity$3(CustomizationActivity customizationActivity, GridView gridView) {
        activity = customizationActivity;
        this.gridView = gridView;
        controlsView = activity.findViewById(R.id.group_footer);
        lastFirstVisibleItem = 0;
        lastScrollOffset = 0;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollOffset = 0;
        View firstChild = view.getChildAt(0);
        if (firstChild != null) {
            scrollOffset = -firstChild.getTop();
        }
        // The offset estimate assumes equal row heights. For example, with 4 columns, first item 9
        // and row height 120, row is 2 and the offset is 240 plus how far the first child is
        // scrolled past the top.
        int row = firstVisibleItem / gridView.getNumColumns();
        if (firstChild != null && firstVisibleItem != 0) {
            scrollOffset += row * firstChild.getHeight();
        }
        // A change no larger than the scaled touch slop leaves the footer alone. The offset is
        // still saved below, so a slow scroll made of many small steps never toggles the footer.
        if (Math.abs(scrollOffset - lastScrollOffset) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
            if (scrollOffset > lastScrollOffset)
                CustomizationActivity.setBarVisible(activity, controlsView, false);
            else
                CustomizationActivity.setBarVisible(activity, controlsView, true);
        }
        lastScrollOffset = scrollOffset;
        lastFirstVisibleItem = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
