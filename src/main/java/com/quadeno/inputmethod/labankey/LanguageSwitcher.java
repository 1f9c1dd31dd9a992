/*
 * Loads the enabled input locales from the selected_languages preference, a comma-separated list
 * of codes such as "en_US,vi". It also chooses the active one by finding input_language in that
 * list. loadFromPreferences rebuilds the locale array only when the stored text differs from the
 * last text it processed. buildLocales turns each code into a Locale.
 */
package com.quadeno.inputmethod.labankey;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageSwitcher {
    private Locale[] locales;
    private String[] selectedLanguages;
    /**
     * The system-wide locale, set when no languages are selected.
     */
    private Locale currentLocale;
    private String lastSelectedLanguages;
    private String currentLocaleName;
    private LatinIME latinIme;

    private int activeLanguageIndex = 0;

    public LanguageSwitcher(LatinIME ime) {
        this.latinIme = ime;
        this.locales = new Locale[0];
    }

    /**
     * @param prefs The locale preferences to load from.
     * @return true if the enabled languages have changed, false otherwise.
     */
    public final boolean loadFromPreferences(final SharedPreferences prefs) {
        final String localeList = prefs.getString("selected_languages", null);
        final String inputLanguage = prefs.getString("input_language", null);
        // With no list stored, the device locale is recorded and the locale array is emptied. The
        // method returns true only when this empties an array that had entries.
        if (localeList == null || localeList.length() <= 0) {
            currentLocale = latinIme.getResources().getConfiguration().locale;
            String country = currentLocale.getCountry();
            currentLocaleName = currentLocale.getLanguage() + (TextUtils.isEmpty(country) ? "" : "_" + country);
            lastSelectedLanguages = null;
            if (locales.length != 0) {
                locales = new Locale[0];
                return true;
            }
            return false;
        }

        // Same text as the last load: nothing is rebuilt and activeLanguageIndex is left
        // unchanged.
        if (localeList.equals(lastSelectedLanguages)) {
            return false;
        }
        selectedLanguages = localeList.split(",");
        lastSelectedLanguages = localeList;
        buildLocales();

        // Reset the input language to the first one if it's not part of the new language list.
        int index = 0;
        if (inputLanguage != null) {
            boolean found = false;
            for (int i = 0; i < locales.length; i++) {
                if (selectedLanguages[i].equals(inputLanguage)) {
                    found = true;
                    index = i;
                    break;
                }
            }
            if (!found) {
                index = 0;
            }
        }
        activeLanguageIndex = index;

        return true;
    }

    /**
     * Each entry needs at least two characters. "en_US" gives language "en" and country "US"
     * (characters 3 to 4), while "vi" gives language "vi" with an empty country.
     */
    private void buildLocales() {
        locales = new Locale[selectedLanguages.length];
        for (int i = 0; i < locales.length; i++) {
            final String lang = selectedLanguages[i];
            locales[i] = new Locale(lang.substring(0, 2), lang.length() > 4 ? lang.substring(3, 5) : "");
        }
    }

}
