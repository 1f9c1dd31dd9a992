/*
 * Click listener for ThemeSearchFullActivity's back button; a tap finishes the activity it holds.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ThemeSearchFullActivity$1 implements View.OnClickListener
{
	final ThemeSearchFullActivity activity;

	ThemeSearchFullActivity$1(ThemeSearchFullActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
