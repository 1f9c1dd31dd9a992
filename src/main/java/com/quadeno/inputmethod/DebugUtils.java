/*
 * Small debug helpers: two methods write a prefixed line to the error log under the DEVLOG tag
 * instead of showing anything, and one checks who made the device.
 */
package com.quadeno.inputmethod;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;

public class DebugUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd kk:mm:ss");
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastLog(String text) {
        Log.e("DEVLOG", "toast: " + text);
    }


    public static void showNotificationLog(String body) {
        Log.e("DEVLOG", "showNotification: " + body);
    }

    public static boolean isOppoDevice() {
        // Matches either the manufacturer or the brand field, ignoring case.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }
}
