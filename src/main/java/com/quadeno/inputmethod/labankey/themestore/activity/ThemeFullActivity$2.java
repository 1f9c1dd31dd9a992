/*
 * Positive-button listener for ThemeFullActivity's error dialog. It does nothing itself, so
 * pressing the button only lets the dialog close.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

class ThemeFullActivity$2 implements DialogInterface.OnClickListener
{
	final ThemeFullActivity activity;

	ThemeFullActivity$2(ThemeFullActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
