/*
 * Gathers static helpers for the keyboard: version checks, debug text for suggestions, stack
 * traces, screen size, a device-list lookup in assets, quiet closing and file copying. The main
 * flow is cloud sign-in. checkPhoneStatePermission asks Installation for a stored id, and when
 * there is none it runs the READ_PHONE_STATE request through PermissionUtil, whose listener either
 * shows dialogs or, once the permission is granted, calls loginWithDeviceId. That method reads an
 * id from the telephony service or from secure settings, stores it through LabanKeyUtils and
 * Installation, then opens DriveAuthActivity with the caller's request code. The class has no
 * fields, so no helper keeps state between calls.
 */
package com.quadeno.inputmethod.labankey;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class Utils {

    private Utils() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Captures the current thread's call stack by throwing and catching a fresh exception, then
     * writes one frame per line, each ending in a newline. Frame 0 is this method itself, so the
     * loop starts at 1.
     */
    private static String getStackTraceString() {
        final StringBuilder stacktraceText = new StringBuilder();
        try {
            throw new RuntimeException();
        } catch (RuntimeException e) {
            StackTraceElement[] stackElements = e.getStackTrace();
            for (int i = 1; i < stackElements.length && i < Integer.MAX_VALUE; i++) {
                stacktraceText.append(stackElements[i].toString());
                stacktraceText.append("\n");
            }
            return stacktraceText.toString();
        }
    }

    /**
     * Because frame 0 is dropped, the first line names this method and the second line names the
     * code that called it.
     */
    public static String getCallerStackTrace() {
        return getStackTraceString();
    }

    /**
     * Returns null when debugging is off, when the position has no word info, or when the info is
     * null or empty, so callers only ever get null or non-empty text.
     */
    public static String getSuggestedWordText(final SuggestedWords suggestedWords, final int position) {
        if (!LatinImeLogger.sDebug) {
            return null;
        }
        final SuggestedWords.SuggestedWordInfo wordInfo = suggestedWords.getWordInfo(position);
        if (wordInfo == null) {
            return null;
        }
        final String info = wordInfo.getDebugInfo();
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        return info;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on every release except API level 17.
     */
    public static boolean isNotApi17() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * The Activity hosts the dialogs, the permission prompt and DriveAuthActivity. requestCode is
     * passed through only to DriveAuthActivity, never to the permission prompt.
     */
    public static void checkPhoneStatePermission(final Activity activity, final int requestCode) {
        if (Installation.getImeiId(activity) == null) {
            // Which callback runs is decided by PermissionUtil. The first-request and rationale
            // callbacks show the same dialog, and its OK button raises the system prompt.
            PermissionUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, new PermissionUtil$PermissionAskListener() {

                @Override
                public void onFirstRequest() {
                    CustomDialog dialog = new CustomDialog(activity);
                    dialog.setMessage(activity.getResources().getString(R.string.request_phone_permission));
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The prompt uses the literal code 6 rather than requestCode, so its
                            // result reaches the activity's onRequestPermissionsResult tagged 6.
                            ActivityCompat.requestPermissions(activity, new String[]
                                    {Manifest.permission.READ_PHONE_STATE}, 6);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onShowRationale() {
                    CustomDialog dialog = new CustomDialog(activity);
                    dialog.setMessage(activity.getResources().getString(R.string.request_phone_permission));
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]
                                    {Manifest.permission.READ_PHONE_STATE}, 6);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onPermissionDenied() {
                    // Only used as the second format argument in the non-Vietnamese branch.
                    final String phoneState = "Phone";
                    // Reads the system locale, not the app's. When the language is vi it passes
                    // Vietnamese format arguments to permission_denied; otherwise both branches
                    // build the same dialog.
                    if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                        final CustomDialog dialog = new CustomDialog(activity);
                        View view = LayoutInflater.from(activity).inflate(R.layout.custom_permission_dialog, null);
                        dialog.setCustomView(view);
                        ((TextView) view.findViewById(R.id.permission_title)).setText(activity.getResources()
                                .getString(R.string.permission_denied, "Quy\u1ec1n/Cho ph\u00e9p", "\u0110i\u1ec7n tho\u1ea1i"));
                        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(activity.getResources()
                                .getDrawable(R.drawable.new_ic_phone));
                        view.findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permission by hand. The dialog is dismissed after
                                // the launch.
                                final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        final CustomDialog dialog = new CustomDialog(activity);
                        View view = LayoutInflater.from(activity).inflate(R.layout.custom_permission_dialog, null);
                        dialog.setCustomView(view);
                        ((TextView) view.findViewById(R.id.permission_title)).setText(activity.getResources()
                                .getString(R.string.permission_denied, "Permissions", phoneState));
                        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(activity.getResources()
                                .getDrawable(R.drawable.new_ic_phone));
                        view.findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onPermissionGranted() {
                    // After the grant, reads and stores the device id, then continues to sign-in.
                    loginWithDeviceId(activity, requestCode);
                }
            });
        } else {
            // An id is already stored, so the permission step is skipped entirely.
            DriveAuthActivity.startWithRequestCode(activity, requestCode);
        }
    }

    public static void loginWithDeviceId(Activity activity, final int requestCode) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE. checkPhoneStatePermission only reaches this method
        // from onPermissionGranted.
        String deviceId = telephonyManager.getDeviceId();

        // Falls back to ANDROID_ID whenever the telephony id is null or empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        LabanKeyUtils.setDeviceId(deviceId);
        // A failed save is only printed. The id is still handed to LabanKeyUtils and sign-in still
        // starts.
        try {
            Installation.saveImeiId(activity, deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DriveAuthActivity.startWithRequestCode(activity, requestCode);
    }

    public static double getScreenDiagonalInches(final DisplayMetrics displayMetrics) {
        // Divides pixels by dots per inch on each axis, then applies Pythagoras. For example,
        // 1080x1920 px at 420 dpi gives 2.571 and 4.571 inches, and sqrt(6.612 + 20.898) is about
        // 5.245. A zero dpi gives an infinite or NaN result.
        return Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) +
                Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
    }

    public static boolean isHighEndDevice(final Context context) {
        final String device = android.os.Build.DEVICE;
        boolean isFound = false;
        BufferedReader reader = null;
        // A missing asset or a read error is swallowed, and the result stays false.
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("list-device-high-keyboard-default.txt")));
            do {
                final String line = reader.readLine();
                if (line == null)
                    break;

                final String[] rawString = line.split(",");
                // Lines with fewer than two comma-separated fields are skipped. Only the second
                // field is compared, exactly and case-sensitively, with Build.DEVICE, so a line
                // "a,b" matches only the device b.
                if (rawString.length < 2 || !rawString[1].equals(device))
                    continue;

                isFound = true;
                break;
            } while (true);
        } catch (IOException exp) {
        } finally {
            // Closes the reader after a match, at end of file, or after a failure. Errors from
            // close are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return isFound;
    }

    /**
     * Accepts null and swallows any Throwable from close, so it can sit in a finally block without
     * replacing the original error.
     */
    public static void closeQuietly(final Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns a one-character string holding code point 15. getControlCharTwo does the same with
     * code point 16.
     */
    public static String getControlCharOne() {
        return String.valueOf((char) 15);
    }

    public static String getControlCharTwo() {
        return String.valueOf((char) 16);
    }

    /** The app's private data directory (parent of files/). */
    public static File getDataDirectory(final Context context) {
        return context.getFilesDir().getParentFile();
    }

    /** Copies the file's bytes over the destination; false on an I/O error. */
    public static boolean copyFile(final File source, final File destination) {
        // Both streams are closed automatically, and the destination is overwritten, not appended.
        // A missing source, a failed write or a failed close all return false, which can leave a
        // partly written destination.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            final byte[] buffer = new byte[8192];
            int n;
            // With a non-empty buffer, read returns -1 only at end of file and never 0, so the
            // loop copies every byte.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
