/*
 * Callback that ThemeFullActivity gives to buyThemeWithPoints, holding the activity, its progress
 * dialog and the download manager. onRequestResult forwards only the int code to
 * ThemeFullActivity$3$1 through runOnUiThread, so dismissing the dialog and starting the download
 * or showing the error happen on the UI thread whichever thread reports. The JSON body is not
 * read.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.ProgressDialog;

import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;

import org.json.JSONObject;

class ThemeFullActivity$3 implements UserAPI$OnRequestAPI
{
	final ThemeFullActivity activity;
	final ProgressDialog dialog;
	final ThemeDownloadManager downloadManager;

	ThemeFullActivity$3(ThemeFullActivity paramThemeFullActivity, ProgressDialog paramProgressDialog, ThemeDownloadManager paramThemeDownloadManager)
	{
		activity = paramThemeFullActivity;
		dialog = paramProgressDialog;
		downloadManager = paramThemeDownloadManager;
	}

	@Override
	public final void onResult(int result, JSONObject jsonResult)
	{
		activity.runOnUiThread(new ThemeFullActivity$3$1(this, result));
	}
}
