/*
 * Wraps runtime permission checks and requests behind a reflection probe that confirms the
 * AndroidX ContextCompat and ActivityCompat methods exist. Each public method runs the probe again
 * on every call. When it fails, checks report not granted, rationale reports false and requests do
 * nothing.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ZPermissionManager {

    /**
     * Class.forName also initializes the class; only ClassNotFoundException is caught, and other
     * loading errors propagate.
     */
    public static boolean isClassExist(String text) {
        boolean isExist = false;
        try {
            Class.forName(text);
            isExist = true;
        } catch (ClassNotFoundException e) {
        }
        return isExist;
    }

    /**
     * True only when both classes load and each declares its method: checkSelfPermission on
     * ContextCompat and requestPermissions on ActivityCompat.
     */
    public static boolean isAbleRun() {

        boolean isAbleRun = false;
        if (isClassExist("androidx.core.content.ContextCompat")) {
            try {
                Class<?> clazz = Class.forName("androidx.core.content.ContextCompat");
                if (methodExists(clazz, "checkSelfPermission")) {
                    if (isClassExist("androidx.core.app.ActivityCompat")) {
                        clazz = Class.forName("androidx.core.app.ActivityCompat");
                        if (methodExists(clazz, "requestPermissions")) {
                            isAbleRun = true;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return isAbleRun;
    }

    /**
     * getDeclaredMethods lists only methods declared in that class, not inherited ones. Any
     * overload with the name counts.
     */
    public static boolean methodExists(Class className, String methodName) {

        boolean isExist = false;
        Method[] methods = className.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Returns false when the AndroidX probe fails, whatever the real permission state.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        boolean isPermissionGranted = false;
        if (isAbleRun()) {
            try {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = true;
                }
            } catch (Exception ex) {
                isPermissionGranted = true;
            }
        }
        return isPermissionGranted;
    }


    /**
     * A permission that is already granted needs no rationale, so it returns false without asking
     * ActivityCompat.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (isAbleRun()) {
            try {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {

                    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            } catch (Exception ex) {
                return false;

            }
        } else {
            return false;
        }
    }

    /**
     * Requests only when the permission is not yet granted; the result arrives through the
     * activity's permission callback with this request code.
     */
    public static void requestPermission(Activity activity, String permission, int PERMISSION_REQUEST_CODE) {
        if (isAbleRun()) {
            try {

                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
                }
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Asks only for the permissions not yet granted. For {A, B} with A granted, only {B} is
     * requested, and an all-granted or empty array sends no request.
     */
    public static void requestPermission(Activity activity, String[] permissions, int PERMISSION_REQUEST_CODE) {
        if (isAbleRun()) {
            try {
                ArrayList<String> listPermsNeeded = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        listPermsNeeded.add(permissions[i]);
                    }
                }
                if (listPermsNeeded.size() > 0) {
                    ActivityCompat.requestPermissions(activity, listPermsNeeded.toArray(new String[listPermsNeeded.size()]), PERMISSION_REQUEST_CODE);
                }
            } catch (Exception ex) {

            }
        }

    }

    /**
     * API level 23 is Android 6.0, where runtime permission requests begin.
     */
    public static boolean isAndroidMOrHigher() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
