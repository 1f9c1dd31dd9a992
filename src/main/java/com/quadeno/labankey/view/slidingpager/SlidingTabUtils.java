package com.quadeno.labankey.view.slidingpager;

import android.view.View;

import androidx.core.view.ViewCompat;

public class SlidingTabUtils {
	// Start edge of the view, taking the layout direction into account
	static int getStart(View view) {
		// Null returns 0, so callers can pass a missing child without checking.
		if (view == null) {
			return 0;
		}
		// In RTL the start edge is the right side.
		if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL) {
			return view.getRight();
		}
		return view.getLeft();
	}

	// End edge of the view, taking the layout direction into account
	static int getEnd(View view) {
		if (view == null) {
			return 0;
		}
		// In RTL the end edge is the left side.
		if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL) {
			return view.getLeft();
		}
		return view.getRight();
	}
}
