/*
 * Hides the tab header while a grid scrolls down and shows it again while it scrolls up. Each
 * scroll event estimates an absolute offset and compares it with the previous one.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

import com.quadeno.inputmethod.labankey.R;

final class GridScrollListener implements AbsListView.OnScrollListener
{
    final CustomizationActivity activity;
    final GridView gridView;
    int lastScrollOffset;
    View header;

    GridScrollListener(CustomizationActivity activity, GridView gridView)
    {
        this.activity = activity;
        this.gridView = gridView;
        header = activity.findViewById(R.id.custom_tab_layout);
        lastScrollOffset = 0;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The offset is estimated as the rows above the first child times that child's height,
        // plus how far the child is scrolled off the top. For example, with 4 columns,
        // firstVisibleItem 9, a child height of 100 and a top of -30, the row is 2 and the offset
        // is 30 + 200 = 230.
        View child = view.getChildAt(0);
        int offset;
        if(child == null)
        {
            offset = 0;
        } else
        {
            offset = -child.getTop();
        }
        int l = firstVisibleItem / gridView.getNumColumns();
        if(child != null && firstVisibleItem != 0)
        {
            offset += child.getHeight() * l;
        }
        l = Math.abs(offset - lastScrollOffset);
        // Moves within the touch slop change nothing, but lastScrollOffset is still updated, so a
        // run of small steps never adds up to a toggle.
        if(l > ViewConfiguration.get(activity).getScaledTouchSlop())
        {
            if(offset > lastScrollOffset)
            {
                activity.animateViewVisibility(header, false);
            } else
            {
                activity.animateViewVisibility(header, true);
            }
        }
        lastScrollOffset = offset;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
