/*
 * Pager adapter that serves the ViewPager's own child views as its pages instead of creating new
 * ones. getCount is the child count, and instantiateItem returns the child at that index without
 * adding it. Because each page object is the view itself, isViewFromObject compares by identity.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ThemeMockupActivity$1 extends PagerAdapter
{
	final ThemeMockupActivity activity;

	ThemeMockupActivity$1(ThemeMockupActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int getCount()
	{
		return activity.viewPager.getChildCount();
	}
	
	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
	{
		return view == object;
	}
	
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {}
	
	@Override
	@NonNull
	public Object instantiateItem(@NonNull ViewGroup container, int position)
	{
		return activity.viewPager.getChildAt(position);
	}
}
