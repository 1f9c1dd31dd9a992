/*
 * Builds the native word blacklist from a downloaded word list, falling back to the bundled
 * R.raw.bw_com resource, and keeps the user's own blacklist in forgetSuggestionv2.bin in the files
 * directory. The constructor calls reload, which creates the native mapper, clears it and loads
 * the list. loadBlacklist lowercases each line, flattens all code points into one array with a
 * parallel array of lengths, then points native code at the user blacklist file. addBlackWord adds
 * single words to the user list, and flushUserBlacklist writes that list on a background thread at
 * most about once an hour.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the word blacklist into the native blacklist mapper and keeps the user's own
 * blacklist in a file.
 */
public class BlacklistMapper {
	/**
	 * Path of the user blacklist file; the writer thread started by flushUserBlacklist reads it.
	 */
	final String userBlacklistPath;
	private final SharedPreferences preferences;
	private static native long createBlacklistMapperNative();

	private static native void addBlacklistNative(final int[] codePoints, final int[] dataset_lengths, final int numberOfWords);
	private static native void initUserBlacklistNative(String userBlacklistPath);
	private static native void clearBlacklistNative();
	static native void writeUserBlacklistNative(String path);
	private static native void addBlackWordNative(final int[] codePoints, final int length, final boolean asUserBlackword);


	public BlacklistMapper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		userBlacklistPath = context.getFilesDir().getAbsolutePath() + "/forgetSuggestionv2.bin";
		reload(context);
	}


    /*
    Add a word to the user blacklist
     */
	public static void addBlackWord(String text) {
		// Sized by the UTF-16 length, which is at least the number of code points; only the
		// returned length entries are meant for native code.
		final int[] codePoints = new int[text.length()];
		final int length = StringUtils.copyCodePointsAndReturnCodePointCount(codePoints, text, text.length(),
				false/* isNfcNormalized */);
		addBlackWordNative(codePoints, length, true/* asUserBlackword */);
	}

	private void loadBlacklist(Context context) {

		final ArrayList<int[]> blacklist = new ArrayList<int[]>();
		final ArrayList<Integer> dataset_lengths = new ArrayList<Integer>();

		BufferedReader blackReader = null;

        /* try to load from downloaded one, otherwise load at build time */
		try {
			// A null path, a missing file or any exception here leaves blackReader null, so the
			// bundled resource is read below.
			final String filePath = DictionaryDownloadManager$Dictionary.getFilePath(context, 5);
			if(filePath != null) {
				File fileDict = new File(filePath);
				if (fileDict.exists()) {
					blackReader = new BufferedReader(new FileReader(fileDict));
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
        if(blackReader == null){
            InputStreamReader inputStream = new InputStreamReader(
                    context.getResources().openRawResource(R.raw.bw_com));
            blackReader = new BufferedReader(inputStream);
        }

		try {
			String line = blackReader.readLine();
				while (line != null) {
					// toLowerCase uses the default locale, so the native list receives the
					// lowercased form of every line.
					final String lowerWord = line.toLowerCase();
					final int[] codePoints = new int[lowerWord.length()];
					final int length = StringUtils.copyCodePointsAndReturnCodePointCount(codePoints, lowerWord,
							lowerWord.length(), false/* isNfcNormalized */);
					//add to array for init user blacklist
					blacklist.add(codePoints);
					dataset_lengths.add(length);
					line = blackReader.readLine();
				}

		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				blackReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        /*
        * Load whole dataset to a single array
        */
		final int[] dataset;
		// Example: lines "ab" and "xyz" give lengths {2, 3}, count 5 and dataset {a, b, x, y, z}
		// as code points, which native code can split again with the lengths.
		final int[] dataset_lengths_array = new int[dataset_lengths.size()];
		int count = 0;
		for (int i = 0; i < dataset_lengths.size(); i++) {
			count += dataset_lengths.get(i);
			dataset_lengths_array[i] = dataset_lengths.get(i);
		}

		dataset = new int[count];
		Arrays.fill(dataset, -1);
		int index = 0;
		for (int i = 0; i < dataset_lengths.size(); i++) {
			for (int j = 0; j < dataset_lengths.get(i); j++) {
				dataset[index++] = blacklist.get(i)[j];
			}
		}
		addBlacklistNative(dataset, dataset_lengths_array, dataset_lengths.size());
		// The user blacklist file is attached only after the main list has been added.
		initUserBlacklistNative(userBlacklistPath);
	}

	/**
	 * Synchronized so two reloads on this instance cannot interleave their create, clear and load
	 * steps.
	 */
	public final synchronized void reload(Context context) {
		createBlacklistMapperNative();
		clearBlacklistNative();
		loadBlacklist(context);
	}

	public final void flushUserBlacklist() {
		boolean isTimeToFlush = false;
		final long now = System.currentTimeMillis();
		final long lastUpdateTime;
		// Flush right away if no flush time was stored before.
		if (preferences.contains("last-flushed-blacklist")) {
			lastUpdateTime = preferences.getLong("last-flushed-blacklist", 0);
		}  else {
			isTimeToFlush = true;
			lastUpdateTime = 0;
		}
		// Example: last flush stored at 10:00 and now 10:30 gives 1,800,000 ms, below 3,600,000,
		// so nothing is written.
		isTimeToFlush = isTimeToFlush || (now - lastUpdateTime) > 3600000L; // one hour
		if (isTimeToFlush) {
			// The time is stored before the thread starts, so calls made while the write runs wait
			// for the next hour.
			preferences.edit().putLong("last-flushed-blacklist", System.currentTimeMillis()).apply();
			/*
            * Write user blacklist to binary file
			 */
			new BlacklistMapper$1(this).start();
		}
	}

	/** Drops every word of the native blacklist (the list is read again on reload). */
	public final void clear() {
		clearBlacklistNative();
	}
}
