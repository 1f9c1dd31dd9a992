/*
 * Reports device facts (board, hardware, model name, RAM and data-partition size) and a cached
 * device identifier. getDeviceId resolves the id once per process through a fallback chain. It
 * keeps the id in a static field until resetDeviceId clears it.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

public class DeviceUtils {

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids naming the maker twice; the startsWith check is case-sensitive. For example,
        // manufacturer "acme" with model "acme X1" gives "Acme X1", and with model "X1" it also
        // gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character. Null or empty input yields "", and a string that
     * already starts in uppercase is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    public static long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // blockSize is held as a long, so the multiplication is done in long arithmetic and large
        // partitions do not overflow int. The result is in bytes.
        return stat.getBlockCount() * blockSize;
    }

    /**
     * Clears the cached id so that the next getDeviceId call recomputes it.
     */
    public static void resetDeviceId() {
        deviceId = null;
    }

    public static String getDeviceId(Context context) {
        // Computed only while the cache is null. If every source comes up empty, the fallback to
        // getUniqueId still fills it.
        if (deviceId == null) {
            try {
                deviceId = Installation.getImeiId(context);
                // The telephony id is tried only when the first lookup is empty, the device runs a
                // version before Android Q, and READ_PHONE_STATE is granted.
                if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        File file = new File(context.getFilesDir(), "imeiId");
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(deviceId.getBytes());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including an error writing the imeiId file, is only logged.
                // deviceId keeps whatever was already assigned, and the fallback below still
                // applies.
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Installation.getUniqueId(context);
            }
        }
        return deviceId;
    }

    private static String deviceId;
}
