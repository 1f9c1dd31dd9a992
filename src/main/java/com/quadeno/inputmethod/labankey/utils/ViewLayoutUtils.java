/*
 * Helpers that size Android views by editing their LayoutParams: building zero-sized margin params
 * suited to a preview container, applying size and margins, changing a height only when it
 * differs, and stretching a ListView to the total height of its rows. applySizeAndMargins edits
 * the params object in place without calling setLayoutParams. The two height helpers reassign the
 * params, which requests a new layout.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.internal.PreviewPlacerView;

/**
 * A helper class to set the dimension of a view
 */
public final class ViewLayoutUtils {
    /**
     * Create the LayoutParams according to the container view.
     * @param container the view to contain the subview
     * @return the params
     */
    public static ViewGroup.MarginLayoutParams createMarginLayoutParams(PreviewPlacerView container) {
        // The check runs on the container's runtime class. The returned params have zero width and
        // height, so they must be sized later, for instance by applySizeAndMargins.
        if ((Object) container instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(0, 0);
        }
        if (container instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(0, 0);
        }
        // A null container fails both instanceof tests, so it is reported here as a
        // NullPointerException instead of the wrong-type error.
        if (container == null) {
            throw new NullPointerException("placer is null");
        }
        throw new IllegalArgumentException("placer is neither FrameLayout nor RelativeLayout: " + PreviewPlacerView.class.getName());
    }

    /**
     * Set the view size and margins according to the params
     */
    public static void applySizeAndMargins(View view, int margin, int topMargin, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Params that are null or do not support margins are left untouched, so the call then does
        // nothing.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.width = width;
            params.height = height;
            // Right and bottom margins are always reset to zero; only left and top come from the
            // arguments.
            params.setMargins(margin, topMargin, 0, 0);
        }
    }

    public static void setLayoutHeight(int height, View view) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Skipping an equal height avoids a needless layout pass. Views with no params yet are
        // skipped entirely.
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setListViewHeightToContent(ListView listView) {
        // Any exception, such as null layout params, is swallowed and the list height is left
        // unchanged.
        try {
            final Adapter adapter = listView.getAdapter();
            if (adapter == null) {
                return;
            }

            int totalHeight = 0;
            final int listWidth = listView.getWidth();

            // AT_MOST with the list's current width lets each row wrap its content as it would on
            // screen, so the result depends on the list already having been measured.
            final int desiredWidth = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST);

            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built fresh without a recycled view, so the cost grows with the
                // adapter's item count.
                View listItem = adapter.getView(i, null, listView);
                if (listItem != null) {
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int dividerHeight = listView.getDividerHeight();
            // Dividers sit only between rows. For example, 4 rows of 50 px with 2 px dividers give
            // 200 + 6 = 206 px; an empty adapter yields 0.
            totalHeight += dividerHeight * Math.max(0, adapter.getCount() - 1);
            params.height = totalHeight;
            listView.setLayoutParams(params);

        } catch (Exception exp) {
            // Just in case
        }
    }
}
