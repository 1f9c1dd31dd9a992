/*
 * Measures how far a scrollable view has scrolled from its top, or how much content is left below
 * its visible area, for NestedScrollView, ListView and RecyclerView. For the two list types the
 * full content height is not known, so the result is an estimate that treats every row as the same
 * height as one visible child. A null view, any other view type, an empty list or a null adapter
 * all give 0.
 */
package com.quadeno.labankey.view.slidinguppanel;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollableViewHelper {

    /**
     * When top is true the result is the distance scrolled past the start; when it is false it is
     * the distance still hidden below the viewport.
     */
    public static int getScrollOffset(View sc, boolean top) {
        if (sc == null) return 0;
        if (sc instanceof NestedScrollView) {
            if (top) {
                return sc.getScrollY();
            } else {
                NestedScrollView svc = (NestedScrollView) sc;
                // The bottom of the single content child minus the viewport's bottom edge in
                // scroll coordinates: a child bottom of 2000, height 800 and scrollY 900 leaves
                // 300.
                return svc.getChildAt(0).getBottom() - (svc.getHeight() + svc.getScrollY());
            }
        } else if (sc instanceof ListView) {
            ListView lx = (ListView) sc;
            if (lx.getChildCount() > 0) {
                Adapter adapter = lx.getAdapter();
                if (adapter == null) return 0; // the adapter can be null here
                if (top) {
                    View c = lx.getChildAt(0);
                    // Rows above the first visible one, each counted at that child's height, plus
                    // the part of the child cut off at the top: position 5, height 100 and top -30
                    // give 530.
                    return lx.getFirstVisiblePosition() * c.getHeight() - c.getTop();
                } else {
                    View c = lx.getChildAt(lx.getChildCount() - 1);
                    // Rows after the last visible one are counted at its height, then the distance
                    // its bottom extends past the list's bottom edge is added.
                    return (adapter.getCount() - lx.getLastVisiblePosition()- 1) * c.getHeight() + c.getBottom() - lx.getBottom();
                }
            }
        }else if (sc instanceof RecyclerView ){
            RecyclerView recyclerView  = (RecyclerView) sc;
            if (recyclerView.getChildCount() > 0){
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) return 0;
                if (top){
                    View c = recyclerView.getChildAt(0);
                    // This is the same estimate as for ListView, but it uses decorated sizes so
                    // that item decorations count toward the row height.
                    return recyclerView.getChildLayoutPosition(c) * layoutManager.getDecoratedMeasuredHeight(c) - layoutManager.getDecoratedTop(c);
                }else {
                    View c = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    return (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(c) - 1) * layoutManager.getDecoratedMeasuredHeight(c) + layoutManager.getDecoratedBottom(c) - recyclerView.getBottom();
                }
            }
        }
        // Reached for unsupported view types and for lists with no children.
        return 0;
    }
}
