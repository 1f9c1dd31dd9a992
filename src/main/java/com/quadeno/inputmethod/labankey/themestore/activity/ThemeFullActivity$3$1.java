/*
 * Runs on the UI thread once a points purchase answers. It always dismisses the progress dialog
 * first. On code 0 it starts downloading Utils.labanThemeInfo and calls notifyDeleted with its
 * package name; for any other code it has UserAPI show the error.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.UserAPI;

class ThemeFullActivity$3$1 implements Runnable
{
	final ThemeFullActivity$3 parent;
	final int code;

	ThemeFullActivity$3$1(ThemeFullActivity$3 paramThemeFullActivity$3, int paramInt)
	{
		this.parent = paramThemeFullActivity$3;
		this.code = paramInt;
	}

	@Override
	public void run()
	{
		parent.dialog.dismiss();
		// Only 0 counts as success; every other value, negative or positive, goes to
		// showErrorMessage.
		if (code == 0)
		{
			ThemeDownloadManager.getInstance(parent.activity).startDownload(Utils.labanThemeInfo);
			parent.downloadManager.sendDeletedBroadcast(Utils.labanThemeInfo.fileName);
			return;
		}
		UserAPI.getInstance(parent.activity).showErrorToast(code);
	}
}
