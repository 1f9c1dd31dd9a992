package com.quadeno.inputmethod.labankey;

import java.io.File;

 /**
 * An address for some data in an asset file, represented by a path, offset and length.
 */
final class AssetFileAddress {
    public final String path;
    public final long offset;
    public final long length;

    AssetFileAddress(final String path, final long offset, final long length) {
        this.path = path;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Create and return an AssetFileAddress if the passed file exists, null otherwise.
     */
    public static AssetFileAddress fromFile(final String path) {
        // A null path gives null instead of an exception.
        if (null == path) return null;
        File file = new File(path);
        // Covers the whole file: offset 0 and length equal to the file size.
        if (file.isFile()) return new AssetFileAddress(path, 0, file.length());
        return null;
    }

    /**
     * Create and return an AssetFileAddress if the passed file exists, null otherwise.
     */
    public static AssetFileAddress fromFileRange(final String path, final long offset,
            final long length) {
        if (null == path) return null;
        File file = new File(path);
        // Only checks that a regular file exists. The offset and length are stored as given.
        if (file.isFile()) return new AssetFileAddress(path, offset, length);
        return null;
    }
}
