/*
 * Loads a lowercase word list from a downloaded dictionary file into native lookup tables, once,
 * when the mapper is constructed. The constructor calls the synchronized loader. The loader first
 * creates and clears the native mapper, then reads the file line by line. Lines before the first
 * "-----" separator go to the general table, lines between the first and second separator go to
 * the emoji table, and lines after a second separator are ignored. If no file path is returned or
 * the file cannot be opened, the native tables stay empty.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TeencodeMapper {

    public TeencodeMapper(Context context) {
        loadTeencodes(context);
    }

    private synchronized void loadTeencodes(Context context) {
        createTeencodeMapperNative();
        clearTeencodeNative();

        BufferedReader reader = null;
        try {
            // A null path means nothing is read and the tables stay empty.
            String filePath = DictionaryDownloadManager$Dictionary.getFilePath(context, 11);
            if (filePath != null) {
                final FileReader inputStreamReader = new FileReader(filePath);
                reader = new BufferedReader(inputStreamReader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // By this point the native mapper has already been created and cleared, so returning here
        // leaves it empty.
        if (reader == null) return;

        try {
            String line = reader.readLine();
            int emojiSection = 0;
            while(line != null) {
                line = line.toLowerCase();

                if (line.startsWith("-----")) {
                    emojiSection++;
                } else {
                    // Sizing the array by UTF-16 length is always enough, because a line never has
                    // more code points than chars; len is the number actually filled. For example,
                    // "a😀" has length 3 but yields 2 code points.
                    int[] teencode = new int[line.length()];
                    int len = StringUtils.fillCodePoints(teencode, line, line.length(), false);
                    // Lines seen after a second separator match neither branch and are skipped.
                    if (emojiSection == 0) {
                        addTeencodeNative(teencode, len);
                    } else if (emojiSection == 1) {
                        addTeencodeForEmojiNative(teencode, len);
                    }

                }

                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static native long createTeencodeMapperNative();
    private static native void clearTeencodeNative();
    private static native void addTeencodeNative(int[] inputCodePoints, int length);
    private static native void addTeencodeForEmojiNative(int[] inputCodePoints, int length);
}
