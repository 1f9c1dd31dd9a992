package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Copies the bundled main dictionary of a locale into the word-list cache directory
 * (files/dictionaries/<id>/<id>), where BinaryDictionaryGetter looks for dictionaries, unless a
 * copy is already there.
 */
public final class BinaryDictionaryFileDumper {
    private static final String TAG = "BinaryDictionaryFileDumper";

    private BinaryDictionaryFileDumper() {
    }

    public static void cacheDictionaries(final Context context, final Locale locale, final String id) {
        if (id == null) return;
        final int resId = DictionaryInfoUtils.getMainDictionaryResourceId(context.getResources(), locale);
        if (resId == 0) return;
        final String fileName = DictionaryInfoUtils.replaceFileNameDangerousCharacters(id);
        final File dir = new File(DictionaryInfoUtils.getWordListCacheDirectory(context), fileName);
        final File target = new File(dir, fileName);
        if (target.isFile() && target.length() > 0) return;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "Could not create " + dir);
            return;
        }
        final File tmp = new File(dir, fileName + ".tmp");
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(tmp)) {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy the dictionary " + id, e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
        }
    }
}
