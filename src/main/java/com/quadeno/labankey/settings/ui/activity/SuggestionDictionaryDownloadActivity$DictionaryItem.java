/*
 * Mutable model for one dictionary row: display name, locale, download sizes and support status.
 * Status stays NOT_SUPPORT until the activity classifies the item.
 */
package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

class SuggestionDictionaryDownloadActivity$DictionaryItem
{
	String name;
	String language;
	int fileSize;
	int dataSize;
	ExternalDictionary.ExternalDictionarySupportStatus status = ExternalDictionary.ExternalDictionarySupportStatus.NOT_SUPPORT;

	final void resetToSupportDownload()
	{
		status = ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD;
		fileSize = 0;
		dataSize = 0;
	}

	/**
	 * Unlike resetToSupportDownload, this leaves the status unchanged.
	 */
	final void resetProgress()
	{
		fileSize = 0;
		dataSize = 0;
	}
}
