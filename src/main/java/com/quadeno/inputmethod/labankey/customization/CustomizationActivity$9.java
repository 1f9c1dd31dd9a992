package com.quadeno.inputmethod.labankey.customization;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Hides the "use default setting" bar while the grid scrolls down and shows it again on scroll up.
 * The grid's scroll distance is estimated from the first visible child and the column count.
 * Changes no larger than the touch slop are ignored.
 */
class CustomizationActivity$9 implements AbsListView.OnScrollListener {
	final CustomizationActivity activity;
	final GridView gridView;
	View toolbar;
	int firstVisibleItem;
	int lastScrollOffset;

	CustomizationActivity$9(CustomizationActivity activity, GridView gridView) {
		this.activity = activity;
		this.gridView = gridView;
		this.toolbar = activity.findViewById(2131362323/*R.id.useDefaultSetting*/);
		firstVisibleItem = 0;
		lastScrollOffset = 0;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int newFirstVisibleItem, int visibleItemCount, int totalItemCount) {
		View v = view.getChildAt(0);
		int scrollOffset;
		if (v == null) {
			scrollOffset = 0;
		} else {
			// The first child's top is zero or negative when partly scrolled off, so negating it
			// gives the hidden part of that row.
			scrollOffset = -v.getTop();
		}
		// Whole rows above the first visible item. For example, with 4 columns and first item 8, 2
		// rows are above.
		int numberOfItemsAbove = (newFirstVisibleItem / this.gridView.getNumColumns());
		if ((v != null) && (newFirstVisibleItem != 0)) {
			// This assumes every row is as tall as the first child. With top -30 and height 100,
			// the offset for that example is 30 + 2 × 100 = 230.
			scrollOffset += (numberOfItemsAbove * v.getHeight());
		}
		// Moves within the touch slop leave the bar as it is, but lastScrollOffset is still
		// updated below.
		if (Math.abs((scrollOffset - this.lastScrollOffset)) > ViewConfiguration.get(this.activity).getScaledTouchSlop()) {
			if (scrollOffset > this.lastScrollOffset) {
				this.activity.animateViewVisibility(this.toolbar, false);
			} else {
				this.activity.animateViewVisibility(this.toolbar, true);
			}
		}
		this.lastScrollOffset = scrollOffset;
		this.firstVisibleItem = newFirstVisibleItem;
	}
}
