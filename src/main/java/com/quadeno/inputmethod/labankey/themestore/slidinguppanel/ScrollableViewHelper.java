/*
 * Estimates how many pixels a scrollable view is from its top or, when isFirst is false, from its
 * bottom, for NestedScrollView, ListView and RecyclerView. For the two list types it multiplies
 * one item's height by the number of items out of view, so the figure is exact only when every
 * item has the same height. Null views, other view types, lists with no children and lists with no
 * adapter all give 0.
 */
package com.quadeno.inputmethod.labankey.themestore.slidinguppanel;

import android.view.View;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollableViewHelper {

    /**
     * 0 is at the top of the scrollable view, and >0 is scrolled by that many
     * pixels.
     */
    public static int getScrollOffset(View scrollableView, boolean isFirst) {
        if (scrollableView == null) {
            return 0;
        }

        if (scrollableView instanceof NestedScrollView) {
            if (isFirst) {
                return scrollableView.getScrollY();
            }
            final View child = ((NestedScrollView) scrollableView).getChildAt(0);
            // Distance left to scroll down is the content's bottom minus the bottom of the visible
            // window, e.g. child bottom 2000, height 800, scrollY 900 gives 300.
            return (child.getBottom() - (scrollableView.getHeight() + scrollableView.getScrollY()));
        }

        if (scrollableView instanceof ListView) {
            final ListView listView = (ListView) scrollableView;
            if (listView.getChildCount() > 0) {
               if (listView.getAdapter() == null) {
                   return 0;
               }
               if (isFirst) {
                   final View firstChild = listView.getChildAt(0);
                   // Items above the first visible one times its height, plus the part of that
                   // item scrolled off, e.g. position 3, height 100, top -40 gives 340.
                   return (listView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop());
               }
               final View lastChild = listView.getChildAt(listView.getChildCount()-1);
               // Items after the last visible one times its height, plus how far that child's
               // bottom reaches past the list's bottom.
               return ((listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * lastChild.getHeight() + lastChild.getBottom() - listView.getBottom());
            }

        }

        if (scrollableView instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() > 0) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                if (isFirst) {
                    final View firstChild = recyclerView.getChildAt(0);
                    // Decorated height and top are used so item decoration offsets count toward
                    // each item's height.
                    return (recyclerView.getChildLayoutPosition(firstChild) * layoutManager.getDecoratedMeasuredHeight(firstChild) - layoutManager.getDecoratedTop(firstChild));
                }
                final View lastChild = recyclerView.getChildAt( recyclerView.getChildCount() - 1);
                return ((recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(lastChild) - 1) * layoutManager.getDecoratedMeasuredHeight(lastChild) + layoutManager.getDecoratedBottom(lastChild) - recyclerView.getBottom());
            }
        }

        // Also reached by a ListView or RecyclerView with no children.
        return 0;
    }
}
