/*
 * Locates and opens the read-only binary dictionaries for a locale. A dictionary is looked up
 * first as a raw resource inside the installed package and then as a verified downloaded file for
 * the locale's language. For a raw resource, the dictionary is pointed at the package file at the
 * resource's start offset and length. For a downloaded file, it gets the whole file from offset
 * zero. hasDictionary runs the same lookup but returns only a yes or no, and every failure path
 * returns null (or false) after logging.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.util.Log;

import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Helper class for Dictionary creation
 *
 */
public final class DictionaryFactory {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * The package of this class, not the context's package, is used when raw resources are
     * resolved by name in hasDictionary.
     */
    private static final String packageName = DictionaryFactory.class.getPackage()
            .getName();

    /**
     * Checks the most specific name first. For Locale("en", "US"), toString gives "en_US", so it
     * tries "main_en_us" and then "main_en". Only when neither raw resource exists does the answer
     * depend on whether a downloaded dictionary for the language "en" has been verified.
     */
    public static boolean hasDictionary(final Context context,
                                        final Locale locale) {
        final Resources res = context.getResources();
        int resId = 0;
        // Try the full locale first when it has a country
        if (!locale.getCountry().isEmpty()) {
            resId = res.getIdentifier(
                    "main_" + locale.toString().toLowerCase(), "raw",
                    packageName);
        }
        // If not, try just the language
        if (resId == 0) {
            resId = res.getIdentifier("main_" + locale.getLanguage(),
                    "raw", packageName);
        }
        // getIdentifier returns 0 when no resource of that name exists, so 0 here means neither
        // name matched.
        if (resId == 0) {
            // if the locale is not embedded in the app, make sure it is at least downloaded
            return ExternalDictionary.isDictionaryVerified(context, locale.getLanguage());
        }
        return true;
    }

    /**
     * Initialize the main dictionary.
     */
    protected static ReadOnlyBinaryDictionary createMainDictionary(
            final Context context, final Locale locale) {
        // Stays null if a NotFoundException is caught, so that case also returns null.
        ReadOnlyBinaryDictionary mainDict = null;
        AssetFileDescriptor afd = null;
        try {
            // A zero id means no bundled dictionary, and the downloaded dictionary is then used,
            // but only when it is verified for the language.
            int resId =  DictionaryInfoUtils.getMainDictionaryResourceId(context.getResources(), locale);
            if (resId == 0) {
                if (ExternalDictionary.isDictionaryVerified(context, locale.getLanguage())) {
                    // Try downloaded dictionary
                    return createExternalDictionary(context, locale);
                }
                return null;
            }
            // The descriptor is used only to read the resource's start offset and length inside
            // the package file. It is closed in the finally block on every path.
            afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) {
                Log.e("DictionaryFactory",
                        "Found the resource but it is compressed. resId=" + resId);
                return null;
            }
            // The dictionary is read straight from the package file at the resource's offset, so
            // the package path must be a regular file.
            final String sourceDir = context.getApplicationInfo().sourceDir;
            final File packagePath = new File(sourceDir);
            if (!packagePath.isFile()) {
                Log.e("DictionaryFactory", "sourceDir is not a file: "
                        + sourceDir);
                return null;
            }
            final String mainDictId;
            mainDictId = "main";
            // Receives the package path plus the offset and length rather than the descriptor,
            // with the fixed dictionary id "main".
            mainDict = new ReadOnlyBinaryDictionary(sourceDir,
                    afd.getStartOffset(), afd.getLength(), locale,
                    mainDictId);
        } catch (android.content.res.Resources.NotFoundException e) {
            Log.e("DictionaryFactory", "Could not find the resource");
        } finally {
            if (null != afd) {
                try {
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
        return mainDict;
    }

    /**
     * Builds a dictionary over the whole downloaded file for the locale's language, from offset 0
     * to file.length(). Any exception, including one from the path lookup, is logged and gives
     * null.
     */
    protected static ReadOnlyBinaryDictionary createExternalDictionary(final Context context,
                                                                       final Locale locale) {
        FileInputStream inputStream = null;
        try {
            final String externalDictLang = locale.getLanguage();

            File file = new File(ExternalDictionary.getDictionaryPath(context, externalDictLang));
            if (!file.exists()) {
                file = null;
            }

            // Returns null for a missing path or for a directory.
            if (file == null  || !file.exists() || !file.isFile()) {
                return null;
            }
            inputStream = null;
            FileDescriptor fd = null;
            // The file is opened only to prove that a descriptor can be obtained. The stream is
            // closed again at once, and the dictionary reopens the file by its absolute path.
            try {
                inputStream = new FileInputStream(file);
                fd = inputStream.getFD();
            } catch (IOException e) {
                // ok to ignore it fd stays null
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close() ;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null fd means opening or getFD failed, and that case is reported as an invalid
            // file.
            if (null != fd) {
                return new ReadOnlyBinaryDictionary(file.getAbsolutePath(),
                        0, file.length(), locale, "main");
            } else {
                Log.e("DictionaryFactory", "Found the external resource but it is compressed or invalid. "
                        + "externalDictLocale="+locale.getLanguage());
                return null;
            }
        } catch (Exception e) {
            Log.e("DictionaryFactory", e.toString());
            return null;
        }
    }

    /**
     * Initialize the additional English dictionary
     */
    public static ReadOnlyBinaryDictionary createAdditionalEnglishDictionary(
            final Context context, final int resId) {
        ReadOnlyBinaryDictionary mainDict = null;
        AssetFileDescriptor afd = null;
        String dictType = "additional";
        try {
            afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) {
                Log.e("DictionaryFactory",
                        "createAdditionalEnglishDictionary() -> "
                                + "Cannot open raw resource file descriptor of "
                                + "R.raw.additional_en");
                return null;
            }
            final String sourceDir = context.getApplicationInfo().sourceDir;
            final File packagePath = new File(sourceDir);
            if (!packagePath.isFile()) {
                Log.e("DictionaryFactory", "sourceDir is not a file: "
                        + sourceDir);
                return null;
            }
            // Only the package path, offset and length are passed on, so afd can be closed in the
            // finally block below.
            mainDict = new ReadOnlyBinaryDictionary(sourceDir,
                    afd.getStartOffset(), afd.getLength(), Locale.ENGLISH,
                    dictType);
        } catch (android.content.res.Resources.NotFoundException e) {
            Log.e("DictionaryFactory", "Could not find the resource");
        } finally {
            if (null != afd) {
                try {
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
        return mainDict;
    }

    // ---- Names Suggest uses ----

    /** The main dictionary of the locale: the bundled one, else a verified download. */
    public static ReadOnlyBinaryDictionary createDictionaryForLocale(final Context context, final Locale locale) {
        return createMainDictionary(context, locale);
    }

    /** A dictionary read from a raw resource inside the package ("additional" type). */
    public static ReadOnlyBinaryDictionary createFromResource(final Context context, final int resId) {
        return createAdditionalEnglishDictionary(context, resId);
    }

    /** The word-list id of the locale's main dictionary, e.g. "main:vi". */
    public static String getMainDictionaryId(final Context context, final Locale locale) {
        return "main:" + locale.getLanguage();
    }

    /** File-name prefix of downloaded dictionaries: "main_<locale>.dict". */
    public static String getDictionaryPrefix() {
        return "main_";
    }
}
