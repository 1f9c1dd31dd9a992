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
		SuggestionDictionaryDownloadActivity$DictionaryItem b = (SuggestionDictionaryDownloadActivity$DictionaryItem)o2;
		// Places items whose locale contains the English tag "en" before all others;
		// items that are both English or both non-English compare as equal.
		return Boolean.compare(b.language.contains(ENGLISH_LOCALE_TAG), a.language.contains(ENGLISH_LOCALE_TAG));
	}
}
