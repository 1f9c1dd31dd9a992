/*
 * Forwards each result from the downloader service to the activity's handleDownloadResult. Because
 * the ResultReceiver is built with a Handler, results arrive on that handler's thread, which
 * onResume creates.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

@SuppressLint("ParcelCreator")
class SuggestionDictionaryDownloadActivity$DictionaryDownloadResultReceiver extends ResultReceiver
{
	final SuggestionDictionaryDownloadActivity activity;

	SuggestionDictionaryDownloadActivity$DictionaryDownloadResultReceiver(SuggestionDictionaryDownloadActivity activity, Handler handler)
	{
		super(handler);
		this.activity = activity;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		activity.handleDownloadResult(resultCode, resultData);
		super.onReceiveResult(resultCode, resultData);
	}
}
