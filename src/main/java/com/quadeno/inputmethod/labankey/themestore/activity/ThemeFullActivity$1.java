/*
 * Click listener for ThemeFullActivity's back button; a tap finishes the activity it was given.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ThemeFullActivity$1 implements View.OnClickListener
{
	final ThemeFullActivity activity;

	ThemeFullActivity$1(ThemeFullActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
