/*
 * Returns the lowercase hex MD5 of a string's bytes in the platform default charset, or an empty
 * string when MD5 is unavailable.
 */
package com.quadeno.inputmethod.labankey;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    public static String md5Hex(String inputString) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(inputString.getBytes());
            //converting byte array to Hexadecimal String
            StringBuilder out = new StringBuilder();
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length;i++) {
                // Masking with 0xFF makes the byte unsigned, and the loop below pads one-digit
                // values, so 0x0a becomes "0a" and each byte yields two characters.
                String h = Integer.toHexString(digest[i] & 0xFF);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                out.append(h);
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
