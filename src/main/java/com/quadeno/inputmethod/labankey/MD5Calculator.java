/*
 * Hashes all bytes of an InputStream with MD5, reading in 8 KB chunks, and returns the digest as
 * lowercase hex; the stream is left open for the caller to close.
 */
package com.quadeno.inputmethod.labankey;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Calculator {

    private MD5Calculator() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Calculate the MD5 digest value for the input stream.
     *
     * @param inputStream the input stream that MD5 executes on
     * @return the MD5 digest value encoded in a hex string; null if the
     *             {@link NoSuchAlgorithmException} is thrown in calculating the digest value.
     * @throws IOException if an I/O exception occurs in reading from the input stream.
     */
    public static String computeDigest(final InputStream inputStream) throws IOException {
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            // Callers must handle null here, while read errors propagate as IOException.
            return null;
        }

        final byte[] buffer = new byte[8192];
        int count;
        // The loop ends on the first read that returns 0, or -1 at end of stream.
        while ((count = inputStream.read(buffer)) > 0) {
            messageDigest.update(buffer, 0 /* offset */, count);
        }

        final byte[] digestBytes = messageDigest.digest();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digestBytes.length; i++) {
            // Formatting a Byte with x treats negatives as unsigned, so -1 becomes "ff"; the 16
            // digest bytes give 32 characters.
            sb.append(String.format("%1$02x", digestBytes[i]));
        }
        return sb.toString();
    }
}
