package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.AssetFileAddress;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * A helper class to get the files or address of word lists.
 *
 * This class does the mapping between locales and dictionary files.
 */
public final class BinaryDictionaryGetter {

    /**
     * Shared zero-length result, so callers get an empty array and never null. Nothing can be
     * stored in it, so sharing is harmless.
     */
    private static final File[] EMPTY_FILES = {};

    /**
     * Helper method to get the list of files to open for a given locale.
     *
     * @param context The context, to find the dictionary directories.
     * @param locale The locale we want the dictionary for, in String form.
     * @return An array of files that can be empty, but not null.
     */
    @SuppressWarnings("unused")
    public static File[] getDictionaryFiles(final Context context, final String locale) {
		File[] dirs = DictionaryInfoUtils.getCachedDirectoryList(context);
		File[] files = EMPTY_FILES;

		// No cached directories means no candidates, so the empty array is returned.
		if (dirs == null) return files;
		// Keyed by word list id. It keeps only the single best file per id, so the result holds at
		// most one file for each id.
		final HashMap<String, BinaryDictionaryGetter$FileAndMatchLevel> bestMatchingFileNames =
				new HashMap<String, BinaryDictionaryGetter$FileAndMatchLevel>();

		for(File dir: dirs) {
			if(!dir.isDirectory()) continue;

			int matchLevel;
			String dirDicName = DictionaryInfoUtils.getWordListIdFromFileName(dir.getName());
			Locale dictLocale = LocaleUtils.vietnameseLocale;

			if (!TextUtils.isEmpty(dirDicName)) {
				if (locale != null) {
					// Level 3 survives only when the language matches but the country does not. It
					// stays below the threshold of 10, so such directories are skipped.
					matchLevel = (0x3);
					String dicParts[] = dirDicName.split("_", 3); // Split language, country, etc.
					String localeParts[] = locale.split("_", 3);
					// split always yields at least one element, and the name is non-empty here, so
					// index 0 always exists.
					if (dicParts[0].equals(localeParts[0])) { // First exclude different language
						switch (dicParts.length) {
							// Language-only dictionary. It scores 30 for a language-only locale,
							// or 15 when the locale also names a country.
							case 1:
								if (1 == localeParts.length) {
									matchLevel = (0x1E);
								} else {
									matchLevel = (0xF);
								}
								break;
							// Language and country match. It scores 30, dropping to 20 when the
							// locale also carries a variant; a country mismatch keeps 3.
							case 2:
								if (1 != localeParts.length && dicParts[1].equals(localeParts[1])) {
									if (3 == localeParts.length) {
										matchLevel = (0x14);
									} else {
										matchLevel = (0x1E);
									}
								}
								break;
							case 3:
								if (1 != localeParts.length && dicParts[1].equals(localeParts[1])) {
									// A variant mismatch, or a locale without a variant, scores 6,
									// which is below the threshold. Only an exact three-part match
									// scores 30.
									if (2 == localeParts.length || !dicParts[2].equals(localeParts[2])) { // Variant not matched.
										matchLevel = (0x6);
									} else {
										matchLevel = (0x1E);
									}
								}
								break;
							default:
								matchLevel = 0;
								break;
						}
					} else {
						matchLevel = 0;
					}
				} else {
					// A named dictionary directory never matches a null locale.
					matchLevel = 0;
				}
			} else {
				// Dictionaries without a locale in their name.
				if (!TextUtils.isEmpty(locale))
					matchLevel = (10);
				else
					matchLevel = (30);
			}


			// The kept levels are 10, 15, 20 and 30; levels 0, 3 and 6 drop out. A directory
			// without a locale in its name scores 10 when a locale is given, and 30 when the
			// locale is null or empty.
			if (10 <= matchLevel) { // Only consider suitable matches or better
				File listdict[] = dir.listFiles();
				if (null != listdict) {
					for (File file : listdict) {
						final String path = file.getName();
						final String[] split =
								DictionaryInfoUtils.getWordListIdFromFileName(path).split(":");
						// Ids that do not split into exactly two parts on ':' get the null key.
						// HashMap accepts that, so all such files share one slot.
						final String matchedId = 2 != split.length ? null : split[0];
						BinaryDictionaryGetter$FileAndMatchLevel currentBestMatch = bestMatchingFileNames.get(matchedId);

						// Only a strictly higher level replaces an entry. On a tie the file seen
						// first wins, and that depends on listFiles order.
						if (null == currentBestMatch || currentBestMatch.matchLevel < matchLevel) {
							bestMatchingFileNames.put(matchedId,
									new BinaryDictionaryGetter$FileAndMatchLevel(file, matchLevel));
						}
					}
				}
			}
		}

		if (bestMatchingFileNames.isEmpty()) {
			return EMPTY_FILES;
		} else {
			final int bestMatchingFileNamesSize = bestMatchingFileNames.size();
			int i = 0;
			files = new File[bestMatchingFileNamesSize];
			// Output order follows HashMap iteration, not match level.
			for (final BinaryDictionaryGetter$FileAndMatchLevel fileAndCost : bestMatchingFileNames.values()) {
				files[i++] = fileAndCost.file;
			}
			return files;
		}
	}

    /**
     * Returns the path of a new temporary file in the "tmp" directory of the files directory,
     * creating that directory if needed.
     *
     * @param context the Context for getting the directory.
     * @param id the ID of the new language pack desired.
     * @return The absolute path of the temporary file.
     */
    public static String createTempFilePath(final Context context, final String id)
            throws IOException {
        // The id is cleaned before it becomes part of a file name.
        String parsedId = DictionaryInfoUtils.replaceFileNameDangerousCharacters(id);
        String path = (new File(context.getFilesDir() + File.separator + "tmp")).toString();
        File checkFile = new File(path);
        if(!checkFile.exists())
        {
            // A failed mkdirs is only logged. createTempFile below then fails with an IOException
            // for the missing directory.
            if(!checkFile.mkdirs())
            {
                Log.e("BinaryDictionaryGetter", "Could not create the temporary directory");
            }
        }
        // The "xxx" prefix keeps the prefix at least three characters long, as createTempFile
        // requires, even for an empty id. A null suffix gives ".tmp".
        return File.createTempFile("xxx" + parsedId, null, checkFile).getAbsolutePath();
    }

    /**
     * Finds the address of a raw resource inside the application package.
     */
    public static AssetFileAddress getAssetFileAddress(final Context context, final int resId) {
        final Resources resources = context.getResources();
        // The descriptor gives the resource's offset and length inside the package file. This
        // works only for resources stored uncompressed.
        final AssetFileDescriptor afd = resources.openRawResourceFd(resId);
        if (null == afd) {
            Log.e("BinaryDictionaryGetter", "Found the resource but cannot read it. Is it compressed? resId="
                    + resId);
            return null;
        }
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;

            long startOffset = afd.getStartOffset();
            long length = afd.getLength();

            // Returns null when the package path is missing or not a regular file. The finally
            // block still closes the descriptor.
            if (null == sourceDir || !(new File(sourceDir).isFile())) return null;

            return new AssetFileAddress(sourceDir, startOffset, length);
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
                // Ignore exceptions on close
            }
        }
    }

    /**
     * Cleans up the files associated with the given id, except the file provided.
     *
     * @param context The context for retrieving the directory
     * @param id The id of the dictionary to flush.
     * @param preserveFile A file to leave untouched.
     */
    public static void cleanupOldFiles(final Context context, final String id,
                                       final File preserveFile) {

        try {
            // Canonical form lets differently spelled paths to the same file compare equal below.
            // preserveFile must not be null, since the resulting NullPointerException is not
            // caught.
            final File preserve = preserveFile.getCanonicalFile();
            File[] dirlist =  DictionaryInfoUtils.getCachedDirectoryList(context);
            if (null == dirlist) return;

            for(File dicDir: dirlist) {
                if (!dicDir.isDirectory()) continue;

                File[] files = dicDir.listFiles();
                if(null == files) continue;
                for (final File f : files) {
                    // Only files whose id equals the given id exactly are deleted. A failed delete
                    // is silently ignored.
                    if (!DictionaryInfoUtils.getWordListIdFromFileName(f.getName()).equals(id)) continue;
                    if (preserve.equals(f.getCanonicalFile())) continue;
                    f.delete();
                }
            }
        } catch (IOException e) {
            // An IOException from any getCanonicalFile stops the whole cleanup, so later files
            // stay on disk.
            Log.e("BinaryDictionaryGetter", "IOException trying to cleanup files", e);
        }
    }
}
