/*
 * Positive-button listener for ThemeSearchFullActivity's error dialog. Its onClick is empty, so
 * the button only lets the dialog close.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

class ThemeSearchFullActivity$2 implements DialogInterface.OnClickListener
{
	final ThemeSearchFullActivity activity;

	ThemeSearchFullActivity$2(ThemeSearchFullActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
