package com.quadeno.inputmethod.labankey;

import java.io.File;

/**
 * A container associating a file with a match level.
 *
 * This is used to store the best matching file for a given id, where "best" is defined by
 * the highest locale match level.
 */
final class BinaryDictionaryGetter$FileAndMatchLevel {
    final File file;
    /**
     * Higher is better. getDictionaryFiles replaces an entry only on a strictly higher level.
     */
    final int matchLevel;

    public BinaryDictionaryGetter$FileAndMatchLevel(final File file, final int matchLevel) {
        this.file = file;
        this.matchLevel = matchLevel;
    }
}
