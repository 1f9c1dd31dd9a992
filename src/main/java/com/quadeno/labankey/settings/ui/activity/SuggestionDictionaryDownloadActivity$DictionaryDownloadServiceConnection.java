/*
 * Handles the downloader binding. On connect it casts the binder to the downloader's local binder
 * type, stores the downloader on the activity, attaches the activity's result receiver and marks
 * the activity bound. On disconnect it only clears the bound flag and leaves the downloader
 * reference in place.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader;
import com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader.BinaryDictionaryBinder;

class SuggestionDictionaryDownloadActivity$DictionaryDownloadServiceConnection implements ServiceConnection
{
	final SuggestionDictionaryDownloadActivity activity;

	SuggestionDictionaryDownloadActivity$DictionaryDownloadServiceConnection(SuggestionDictionaryDownloadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		ExternalBinaryDictionaryDownloader.BinaryDictionaryBinder binder = (ExternalBinaryDictionaryDownloader.BinaryDictionaryBinder) service;
		ExternalBinaryDictionaryDownloader downloader = binder.getDownloader();
		activity.downloader = downloader;
		// onResume creates the receiver before it calls bindService, so a non-null receiver is
		// handed over here.
		activity.downloader.setResultReceiver(activity.resultReceiver);
		activity.isBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.isBound = false;
	}
}
