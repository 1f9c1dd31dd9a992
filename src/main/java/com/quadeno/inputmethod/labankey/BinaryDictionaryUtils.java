/*
 * Static helpers for binary dictionaries: reading a header opens a BinaryDictionary over a byte
 * range only long enough to get its header, moving renames a dictionary file or a directory and
 * its files, and the scoring and edit-distance helpers pass strings to native routines as code
 * point arrays.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BinaryDictionaryUtils {

    private BinaryDictionaryUtils() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Reads the header of the binary dictionary file.
     *
     * @param file the dictionary file to create a header from
     * @return a header giving access to dictionary information.
     * @throws UnsupportedFormatException if the file format is not supported
     * @throws IOException if the header can't be read
     */
    public static DictionaryHeader readHeader(final File file)
            throws UnsupportedFormatException, IOException {
        // The header is read from the whole file, starting at byte 0 and spanning its full length.
        return readHeader(file, 0, file.length());
    }

    public static DictionaryHeader readHeader(final File file,
            final long offset, final long length)
            throws UnsupportedFormatException, IOException {

        final BinaryDictionary binDict = new BinaryDictionary(
                file.getAbsolutePath(), offset, length, true,
                null, "",
                false);
        // The dictionary is opened only to obtain its header.
        final DictionaryHeader header = binDict.getHeader();
        // Closing happens before the null check, so the dictionary is closed even when no header
        // was read and IOException follows.
        binDict.close();
        if (header == null) {
            throw new IOException();
        }
        return header;
    }

    /**
     * Returns false when src is neither a file nor a directory, so a missing source moves nothing.
     */
    public static boolean moveDictionary(File src, File dst) {
        boolean result = false;
        if (src.isFile()) {
            result = src.renameTo(dst);
        }
        else if (src.isDirectory()) {
            String srcPrefix = src.getName();
            String dstPrefix = dst.getName();

            // An existing destination stops the move before any file is renamed.
            if (dst.exists()) {
                return false;
            }
            result = true;
            // Regular files are renamed in place by replacing the first occurrence of the
            // directory name, for example "main.dict" in "main" becomes "user.dict" when dst is
            // "user". Subdirectories are left as they are.
            for(File f : src.listFiles()) {
                if (f.isFile()) {
                    String fileName = f.getName().replaceFirst(
                            Pattern.quote(srcPrefix),
                            Matcher.quoteReplacement(dstPrefix));
                    result = f.renameTo(new File(src, fileName));
                    // The first failed rename ends the loop, leaving earlier files renamed and the
                    // directory itself not moved.
                    if (!result) {
                        break;
                    }
                }
            }
            if (result) {
                result = src.renameTo(dst);
            }
        }
        return result;
    }

    public static float calcNormalizedScore(String before, String after, int score) {
        return BinaryDictionaryUtils.calcNormalizedScoreNative(
                StringUtils.toCodePointArray(before),
                StringUtils.toCodePointArray(after),
                score);
    }

    public static int editDistance(final String a, final String b) {
        // Null arguments are rejected before any code point conversion or native call.
        if (a == null || b == null) {
            throw new IllegalArgumentException();
        }
        return BinaryDictionaryUtils.editDistanceNative(
                StringUtils.toCodePointArray(a),
                StringUtils.toCodePointArray(b));
    }

    private static native float calcNormalizedScoreNative(int[] before, int[] after, int score);

    private static native boolean createEmptyDictFileNative(final String fileName,
                                                            final long dictVersion, final String locale, final String[] attributeKeyStringArray,
                                                            final String[] attributeValueStringArray);

    private static native int editDistanceNative(int[] before, int[] after);

    private static native int setCurrentTimeForTestNative(int currentTime);

    /** Moves the dictionary (file or directory) to its new name; false when it cannot. */
    public static boolean renameDict(final File dictFile, final File newDictFile) {
        return dictFile.renameTo(newDictFile);
    }
}
