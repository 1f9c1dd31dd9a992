package com.quadeno.labankey.settings.ui.activity;

import java.util.Comparator;
import java.util.Locale;

class SuggestionDictionaryDownloadActivity$DictionaryItemComparator implements Comparator
{
	private static final String ENGLISH_LOCALE_TAG = String.valueOf(Locale.ENGLISH);

	@Override
	public int compare(Object o1, Object o2)
	{
		SuggestionDictionaryDownloadActivity$DictionaryItem a = (SuggestionDictionaryDownloadActivity$DictionaryItem)o1;
		// Looks only at the first argument: returns -1 when its locale contains the English tag
		// "en", otherwise 0.
		return Long.signum((long)(a.language.contains(ENGLISH_LOCALE_TAG) ? -1 : 0));
	}
}
