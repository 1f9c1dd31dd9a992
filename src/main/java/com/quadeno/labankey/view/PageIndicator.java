/*
 * Page indicator type that is only a ViewPager page-change listener and adds no methods.
 */
package com.quadeno.labankey.view;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
