/*
 * Runs on the UI thread after a points purchase answers. It dismisses the progress dialog in every
 * case. On code 0 it starts downloading Utils.labanThemeInfo and calls notifyDeleted on the
 * parent's manager with its package name; otherwise UserAPI shows the error for that code.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.UserAPI;

class ThemeSearchFullActivity$3$1 implements Runnable
{
	final ThemeSearchFullActivity$3 parent;
	final int code;

	ThemeSearchFullActivity$3$1(ThemeSearchFullActivity$3 paramThemeSearchFullActivity$3, int code)
	{
		this.parent = paramThemeSearchFullActivity$3;
		this.code = code;
	}

	@Override
	public void run()
	{
		parent.dialog.dismiss();
		// Only 0 means success; any other code goes to showErrorMessage.
		if (code == 0)
		{
			ThemeDownloadManager.getInstance(parent.activity).startDownload(Utils.labanThemeInfo);
			parent.manager.sendDeletedBroadcast(Utils.labanThemeInfo.fileName);
			return;
		}
		UserAPI.getInstance(parent.activity).showErrorToast(code);
	}
}
