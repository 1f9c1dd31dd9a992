/*
 * Shows a highlight on a tab while it is pressed: ACTION_DOWN marks this tab in the strip and
 * ACTION_UP clears the mark. It returns false so the touch is not consumed and the tab's click
 * listener still runs.
 */
package com.quadeno.labankey.view.slidingpager;

import android.view.MotionEvent;
import android.view.View;

public final class TabItemTouchListener implements android.view.View.OnTouchListener {
	public final SlidingTabLayout layout;
	public final int tabIndex;
	public TabItemTouchListener(SlidingTabLayout slidingTabLayout, int tabIndex) {
		this.layout = slidingTabLayout;
		this.tabIndex = tabIndex;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		SlidingTabStrip tabStrip = this.layout.tabStrip;
		if (action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_UP) {
				tabStrip.clearIndicator();
			}
		} else {
			// The highlight is drawn only while the pager has no scroll offset.
			tabStrip.setSelectedIndicatorColor(tabIndex);
		}
		return false;
	}
}
