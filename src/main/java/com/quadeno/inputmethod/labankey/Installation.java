/*
 * Stores identifier strings in small files under the app's files directory and caches each in a
 * static field after the first read. getUniqueId creates its file once, from the device's
 * ANDROID_ID or the current time, and getInstallationId returns the same value. getImeiId only
 * reads what saveImeiId wrote. The getters are synchronized, so lazy creation and caching do not
 * race between threads.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Installation {

    private static String sUniqueId;
    private static String sImeiId;

    /**
     * On a write failure the file is deleted and readFile then yields an empty string, which is
     * cached, so later calls in the same process return it without retrying.
     */
    public synchronized static String getUniqueId(Context context) {
        if (sUniqueId == null) {
            File installation = new File(context.getFilesDir(), "uniqueId");
            if (!installation.exists()) {
                try {
                    FileOutputStream out = new FileOutputStream(installation);
                    try {
                        String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
                        // ANDROID_ID is replaced by the current time in milliseconds when it is
                        // null, empty or "0".
                        if (TextUtils.isEmpty(id) || id.equals("0"))
                            id = String.valueOf(System.currentTimeMillis());
                        out.write(id.getBytes());
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    installation.delete();
                }
            }
            sUniqueId = readFile(installation);
        }
        return sUniqueId;
    }

    public synchronized static String getImeiId(Context context) {
        // A missing file gives null, which is not cached, so each call checks the file again until
        // saveImeiId creates it.
        if (sImeiId == null) {
            File installation = new File(context.getFilesDir(), "imeiId");
            if (installation.exists()) {
                sImeiId = readFile(installation);
            }
        }
        return sImeiId;
    }

    public static void saveImeiId(Context context, String imeiId) throws IOException {
        File installation = new File(context.getFilesDir(), "imeiId");
        try (FileOutputStream out = new FileOutputStream(installation)) {
            out.write(imeiId.getBytes());
        }
    }

    /**
     * Reads the whole file with the platform default charset; any IOException, including a missing
     * file, gives an empty string.
     */
    private static String readFile(File installation) {
        String id = "";
        try {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            id = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return id;
    }

    /** The id of this installation (kept in the app's files). */
    public static String getInstallationId(Context context) {
        return getUniqueId(context);
    }
}
