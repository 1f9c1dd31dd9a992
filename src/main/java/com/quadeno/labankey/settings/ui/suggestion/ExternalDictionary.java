/*
 * Tracks per-language suggestion dictionaries: which languages ship with the app, which can be
 * downloaded, where a downloaded file lives and whether it passes its MD5 check. English locale
 * variants are folded to the plain English code before file paths and preference keys are built. A
 * passed checksum is remembered in default SharedPreferences under a per-language key, so later
 * checks skip hashing while the file still exists. Deleting the file removes that key. The
 * one-line public methods near the end forward to these checks under other names.
 */
package com.quadeno.labankey.settings.ui.suggestion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.DictionaryFactory;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.MD5Calculator;

import java.io.File;
import java.util.Locale;

public class ExternalDictionary {
    /**
     * Fetched lazily from the context passed to the first call that needs it, then kept in this
     * static field.
     */
    private static SharedPreferences preferences;
    /**
     * Each row starts with a locale code and the expected MD5 checksum of its dictionary.
     */
    private static final String[][] dictionaryTable = {
            {String.valueOf(Locale.ENGLISH), "ab277c2b4b9de44b43832baa00ad4773", "0"},
    };
    /*
    * The following languages already have dictionary assets.
    */
    private static final String[] supportedLanguages = {
            "vi"
    };

    public static boolean isBuiltInLanguage(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return false;
        }
        for (String lang : supportedLanguages) {
            if (lang.equals(locale)) {
                return true;
            }
        }
        return false;
    }

    /*
    * Return true if there are downloadable dictionary source for this locale
    * */
    public static boolean hasDownloadableDictionary(String locale) {
        if (TextUtils.isEmpty(locale)) return false;
        for (String[] element: dictionaryTable) {
            if (TextUtils.isEmpty(element[0])) continue;
            // The contains test also matches longer codes that include the entry, so for example
            // en_US matches the en row.
            if (locale.equals(element[0]) || locale.contains(element[0])) {
                return true;
            }
        }
        return false;
    }
    /*
    * Return the expected md5 of the downloadable dictionary for this locale, or an empty string
    * */
    private static String getExpectedMd5(String locale) {
        if (hasDownloadableDictionary(locale)) {
            for (String[] element: dictionaryTable) {
                if (TextUtils.isEmpty(element[0])) continue;
                // Only an exact match yields a checksum; a locale accepted above through contains
                // alone falls through to the empty string.
                if (locale.equals(element[0])) {
                    return element[1];
                }
            }
        }
        return "";
    }

    public static String getDownloadUrl(String locale){
        if (TextUtils.isEmpty(locale)) {
            return null;
        }
        // The file name part, prefix plus locale plus .dict, follows the same pattern
        // getDictionaryFilePath uses locally.
        return "http://dictionaries.example/key_dictionary/" + DictionaryFactory.getDictionaryPrefix() + locale + ".dict";
    }

    public static boolean isDictionaryValid(Context context, String locale) {
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }
            if (TextUtils.isEmpty(locale) || context == null) {
                return false;
            }
            // English variants share one file and one cache key under the plain English code.
            if (LabanKeyUtils.isEnglishLocale(locale)) locale = String.valueOf(Locale.ENGLISH);
            String KEY_SHARE_PREF = "suggestion_binary_is_checked_" + locale;
            boolean result = preferences.getBoolean(KEY_SHARE_PREF, false);
            // A cached pass counts only while the file is still there; otherwise the checksum is
            // computed again below.
            if (result) {
                boolean exists = false;
                if (!TextUtils.isEmpty(locale)) {
                    File dictionaryFile = new File(getDictionaryFilePath(context, locale));
                    exists = dictionaryFile.exists() && dictionaryFile.isFile();
                }

                if (exists) {
                    return true;
                }
            }

            File dictionaryFile = new File(getDictionaryFilePath(context, locale));
            if (dictionaryFile.exists() && dictionaryFile.isFile()) {
                result = MD5Calculator.verifyFileChecksum(dictionaryFile, getExpectedMd5(locale));
                // The result, pass or fail, is stored with commit, which writes synchronously, so
                // the next call can skip hashing after a pass.
                preferences.edit().putBoolean(KEY_SHARE_PREF, result).commit();
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception in the checks above reports the dictionary as not valid.
            return false;
        }
    }
    public static boolean deleteDictionary(Context context, String locale) {
        if (TextUtils.isEmpty(locale)){
            return false;
        }
        if (LabanKeyUtils.isEnglishLocale(locale)) locale = String.valueOf(Locale.ENGLISH);
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        File dictionaryFile = new File(getDictionaryFilePath(context, locale));
        if (dictionaryFile.exists() && dictionaryFile.isFile()) {
            dictionaryFile.delete();
            String KEY_SHARE_PREF = "suggestion_binary_is_checked_" + locale;
            // The cache key is removed along with the file, so a later download is checksummed
            // afresh.
            preferences.edit().remove(KEY_SHARE_PREF).commit();
            // Returns true when a file was found and false when there was nothing to delete.
            return true;
        }
        return false;
    }
    public static String getDictionaryFilePath(Context context, String locale){
        if (TextUtils.isEmpty(locale) || context == null) {
            return null;
        }
        if (LabanKeyUtils.isEnglishLocale(locale)) locale = String.valueOf(Locale.ENGLISH);
        // The file sits in the app's private files directory, named with the dictionary prefix,
        // the folded locale and .dict.
        return context.getFilesDir().getAbsoluteFile() + File.separator + DictionaryFactory.getDictionaryPrefix() + locale + ".dict";
    }

    /** A language whose dictionary ships with the app. */
    public static boolean isSupportedLanguage(String locale) {
        return isBuiltInLanguage(locale);
    }

    /** A language whose dictionary can be downloaded. */
    public static boolean isKnownLanguage(String locale) {
        return hasDownloadableDictionary(locale);
    }

    /** The downloaded dictionary of the language is there and its checksum matches. */
    public static boolean isDictionaryVerified(Context context, String locale) {
        return isDictionaryValid(context, locale);
    }

    /**
     * Same test as isDictionaryValid: the file is present and its checksum is verified.
     */
    public static boolean isDownloaded(Context context, String locale) {
        return isDictionaryValid(context, locale);
    }

    /** Suggestions use the downloaded dictionary only once it is verified. */
    public static boolean isEnabled(Context context, String locale) {
        return isDictionaryValid(context, locale);
    }

    public static String getDictionaryPath(Context context, String locale) {
        return getDictionaryFilePath(context, locale);
    }

    public static String getFilePath(Context context, String locale) {
        return getDictionaryFilePath(context, locale);
    }

    public enum ExternalDictionarySupportStatus {
        NOT_SUPPORT,
        SUPPORT_DOWNLOAD,
        DOWNLOADED
    }
}
