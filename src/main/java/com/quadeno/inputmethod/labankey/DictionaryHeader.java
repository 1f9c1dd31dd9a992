package com.quadeno.inputmethod.labankey;

/**
 * The header of a binary dictionary: its attributes (locale, id, version, description) and its
 * format options.
 */
public final class DictionaryHeader {
    public static final String DICTIONARY_ID_KEY = "dictionary";
    public static final String DICTIONARY_LOCALE_KEY = "locale";
    public static final String DICTIONARY_VERSION_KEY = "version";
    public static final String DICTIONARY_DESCRIPTION_KEY = "description";

    public final NewFormatSpec$DictionaryOptions dictionaryOptions;
    public final NewFormatSpec$FormatOptions formatOptions;

    public DictionaryHeader(final NewFormatSpec$DictionaryOptions dictionaryOptions,
            final NewFormatSpec$FormatOptions formatOptions) {
        this.dictionaryOptions = dictionaryOptions;
        this.formatOptions = formatOptions;
    }

    public String getLocaleString() {
        return dictionaryOptions.attributes.get(DICTIONARY_LOCALE_KEY);
    }

    public String getVersion() {
        return dictionaryOptions.attributes.get(DICTIONARY_VERSION_KEY);
    }

    public String getId() {
        return dictionaryOptions.attributes.get(DICTIONARY_ID_KEY);
    }

    public String getDescription() {
        return dictionaryOptions.attributes.get(DICTIONARY_DESCRIPTION_KEY);
    }
}
