/*
 * Marks a view pager page-change listener as a page indicator without adding methods.
 */
package com.quadeno.inputmethod.labankey.themes;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
