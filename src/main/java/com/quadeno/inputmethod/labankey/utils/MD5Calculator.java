/*
 * Computes MD5 hashes as lowercase hex strings and checks files against an expected hash.
 * digestStream reads a stream in 8 KB chunks, and digestString hashes a string's UTF-8 bytes.
 * verifyFileChecksum opens the file, hashes it with digestStream and compares the result with the
 * expected value, ignoring case. verifyFileChecksumAt adds a check for an empty path.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class MD5Calculator {

    /**
     * Returns the hex string of the MD5 of the input stream, or an empty string on error.
     */
    public static String digestStream(InputStream in) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int count;
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream. The stream is not closed here; verifyFileChecksum
            // closes it itself.
            while ((count = in.read(buffer)) > 0) {
                md5.update(buffer, 0, count);
            }

            byte[] digest = md5.digest();
            StringBuilder hexString = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff", and %02x pads
                // 10 to "0a". A 16-byte digest gives 32 characters.
                String text = String.format("%02x", b & 0xff);
                hexString.append(text);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String digestString(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Naming UTF-8 explicitly keeps the hash independent of the platform charset.
            byte[] digestBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder hexString = new StringBuilder(digestBytes.length * 2);
            for (byte b : digestBytes) {
                String text = String.format("%02x", b & 0xff);
                hexString.append(text);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean verifyFileChecksum(File file, String md5sum) {
        boolean res = false;
        if (!TextUtils.isEmpty(md5sum) && file.exists() && !file.isDirectory()) {
            // Labeled block: break run skips hashing when the file cannot be opened, leaving res
            // false.
            run: {
                InputStream istream;
                try {
                    istream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Log.e("MD5Calculator", "Exception while getting FileInputStream", e);
                    res = false;
                    break run;
                }
                String digest = null;
                try {
                    digest = digestStream(istream);
                } finally {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        Log.e("MD5Calculator", "Exception on closing MD5 input stream", e);
                    }
                    // digestStream returns an empty string on error, and that never equals the
                    // non-empty expected sum, so a failed read gives false.
                    res = md5sum.equalsIgnoreCase(digest);
                }
            }
        } else {
            Log.e("MD5Calculator", "MD5 string empty or file null");
        }
        return res;
    }

    public static boolean verifyFileChecksumAt(String md5sum, String filePath) {
        // A null or empty path gives false before any File is created.
        return !TextUtils.isEmpty(filePath) && verifyFileChecksum(new File(filePath), md5sum);
    }
}
