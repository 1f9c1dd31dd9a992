/*
 * Click listener for ThemeFullActivity's back button; a tap finishes the activity it was given.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ThemeFullActivity$1 implements View.OnClickListener
{
	final ThemeFullActivity activity;

	ThemeFullActivity$1(ThemeFullActivity paramThemeFullActivity)
	{
		activity = paramThemeFullActivity;
	}

	@Override
	public void onClick(View paramView)
	{
		activity.finish();
	}
}
