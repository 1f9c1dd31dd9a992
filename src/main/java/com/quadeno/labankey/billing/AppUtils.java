/*
 * Computes an MD5 fingerprint of the installed package's first signing certificate and compares it
 * with a fixed colon-separated hex string. The comparison ignores case because md5Hex emits
 * lowercase hex. Any failure to read the certificate leaves the fingerprint null, and the check
 * then returns false.
 */
package com.quadeno.labankey.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the signing certificate of the installed application.
 */
public class AppUtils {

    /**
     * Hex-encodes the digest as two lowercase digits per byte, joined by colons, so 16 bytes give
     * 47 characters; a byte of 0x0A becomes "0a" through the zero pad below.
     */
    private static String md5Hex(byte[] data) throws NoSuchAlgorithmException
    {
        // get a MD5 message digest object from the java.security package
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        md5.update(data);
        byte[] md5Msg = md5.digest();

        String md5Str = "";
        for(int i=0; i < md5Msg.length;i++) {
            if (i != 0) {
                md5Str += ":";
            }
            // Masking undoes sign extension: without it, byte -1 would print as "ffffffff" instead
            // of "ff".
            int b = md5Msg[i] & 0xFF;
            String hex = Integer.toHexString(b);
            if (hex.length() == 1) {
                md5Str += "0";
            }

            md5Str += hex;
        }

        return md5Str;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isSignatureValid(Context context) {
        String packageName = context.getPackageName();
        String md5 = null;

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            // Only the first certificate is hashed; with none, md5 stays null.
            if (signatures.length > 0) {
                md5 = md5Hex(signatures[0].toByteArray());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // MD5 fingerprint of the release signing certificate
        final String expectedSignatureHash = "32:4C:BA:B5:B9:10:FA:1D:DC:6B:E1:91:B4:2B:6D:86";

        // equalsIgnoreCase returns false for a null argument, so an unread signature counts as
        // invalid.
        return expectedSignatureHash.equalsIgnoreCase(md5);
    }

}
