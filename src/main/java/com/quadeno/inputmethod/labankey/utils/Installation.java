/*
 * Gives the app a stable identifier kept in a private file and reads back an optional second one.
 * getUniqueId creates its file once, from the device's Android ID or the current time, and caches
 * the text in a static field. getImeiId only reads a file that already exists and never creates
 * one. Both methods are synchronized on the class, so cache checks and file creation happen one
 * caller at a time.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Installation {
	/**
	 * Set on the first getUniqueId call. readFileAsString returns an empty string on failure, so
	 * after one call this is never null and a failed read is not retried.
	 */
	private static String uniqueIdCache;
	/**
	 * Stays null while the imeiId file is absent, so each call checks for the file again until it
	 * appears.
	 */
	private static String imeiIdCache;

	public static synchronized String getUniqueId(Context context) {
		if (uniqueIdCache == null) {
			File dir = context.getFilesDir();
			File uniId = new File(dir, "uniqueId");
			if (!uniId.exists()) {
				try {
					FileOutputStream out = new FileOutputStream(uniId);
					try {
						String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						// An empty ID or "0" counts as no ID, and the current time in
						// milliseconds, as a decimal string, is written instead.
						if (TextUtils.isEmpty(id) || id.equals("0")) {
							id = String.valueOf(System.currentTimeMillis());
						}
						// getBytes uses the platform default charset, and readFileAsString decodes
						// with the same default, so the text reads back unchanged.
						byte[] bytes = id.getBytes();
						out.write(bytes);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Removes a partly written file. The read below then fails on the missing file
					// and caches an empty string.
					uniId.delete();
				}
			}
            uniqueIdCache = readFileAsString(uniId);
		}

        return uniqueIdCache;
	}

    public static synchronized String getImeiId(Context context) {
        if (imeiIdCache == null) {
            File dir = context.getFilesDir();
            File imeI = new File(dir, "imeiId");
            if (imeI.exists()) {
                imeiIdCache = readFileAsString(imeI);
            }
        }

        return imeiIdCache;
    }

	private static String readFileAsString(File file) {
		String result = "";
		try {
			RandomAccessFile f = new RandomAccessFile(file, "r");
			// The file length is cast to int and the whole file is read in one pass.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			f.close();
			result = new String(bytes);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return result;
	}
}
