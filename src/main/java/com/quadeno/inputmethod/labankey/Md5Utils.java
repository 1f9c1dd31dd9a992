/*
 * Checks files against an expected MD5 checksum and hashes strings to MD5 hex. verifyFileChecksum
 * rejects empty inputs and paths that are missing or are directories, then delegates to
 * verifyChecksum. verifyChecksum compares the digest from computeFileMd5 with the expected value.
 * computeFileMd5 opens and closes its own stream; a missing algorithm or an unopenable file yields
 * null, while read errors surface as RuntimeException.
 */
package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String TAG = "Md5Utils";

    /**
     * Compares the md5 of file with actual md5
     * @param expectedChecksum expected md5 value of this file
     * @param file file of which we need to verify md5
     * @return true or false based on md5 verification result
     */

    public static boolean verifyChecksum(String expectedChecksum, File file) {
        if (TextUtils.isEmpty(expectedChecksum)) {
            Log.e(TAG,"MD5 string empty or file null");
            return false;
        }
        String calculatedDigest = computeFileMd5(file);
        if (calculatedDigest == null) {
            Log.e(TAG,"calculatedDigest null");
            return false;
        }

        // The case-insensitive comparison also accepts an expected checksum written in uppercase
        // hex.
        return calculatedDigest.equalsIgnoreCase(expectedChecksum);
    }

    /**
     * Compares the md5 of file with actual md5
     * @param expectedChecksum expected md5 value of this file
     * @param filePath path of file of which we need to verify md5
     * @return true or false based on md5 verification result
     */

    public static boolean verifyFileChecksum(String expectedChecksum, String filePath) {
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(expectedChecksum)) {
            return false;
        }
        File file = new File(filePath);
        // A missing path or a directory returns false without hashing.
        if (file.exists() && !file.isDirectory()) {
            return verifyChecksum(expectedChecksum, file);
        }
        return false;
    }

    /**
     * Computes and returns the md5 of the file
     * @param file the file for which md5 is to be calculated
     * @return md5 of the file or null
     */
    private static String computeFileMd5(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e1) {
            Log.e(TAG,"Exception while getting digest",e1);
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (final FileNotFoundException e) {
            Log.e(TAG,"Exception while getting FileInputStream",e);
            return null;
        }

        final byte[] buffer = new byte[8192];
        int read;
        try {
            // Reading stops at the first read that returns 0 or -1.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 reads the 16 bytes as a positive number, whose hex form drops leading
            // zeros.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Left-padding restores those zeros: a digest starting with byte 0x0a prints as a
            // 31-character "a..." and is padded to the 32-character "0a...".
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (final IOException e) {
            // A read failure is rethrown unchecked, so verifyChecksum does not turn it into false;
            // it reaches the caller.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // Closing in finally releases the file on both success and failure; a close error
                // is only logged.
                is.close();
            } catch (final IOException e) {
                Log.e(TAG,"Exception on closing MD5 input stream", e);
            }
        }
    }


    /**
     * Returns the MD5 of the UTF-8 bytes of the message as a hex string, or null on failure.
     */
    public static String md5Hex(String message) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Unlike Md5.md5Hex, the string is encoded as UTF-8 explicitly. Any failure, including
            // null input, is printed and yields null.
            byte[] hash = md.digest(message.getBytes("UTF-8"));

            //converting byte array to Hexadecimal string
            StringBuilder sb = new StringBuilder(2*hash.length);
            for(byte b : hash){
                sb.append(String.format("%02x", b&0xff));
            }

            digest = sb.toString();

        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return digest;
    }
}
