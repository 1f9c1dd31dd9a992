/*
 * Decides how to react to a runtime permission and passes that decision to a
 * PermissionUtil$PermissionAskListener. checkPermission picks one callback: granted when the
 * permission is already held or the API level is below 23, rationale when the system says to
 * explain, a request the first time, and denied after that. The request helpers choose the
 * permission for the Android version and pair it with PermissionUtil$1 or PermissionUtil$2.
 * showPermissionDialog builds the dialog those listeners show on denial.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.fragment.ThemeDetailRunnable;
import com.quadeno.labankey.view.CustomDialog;

public class PermissionUtil {

    /** True while the permission is not granted. */
    public static boolean isPermissionLacking(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermission(Context context, String permission, PermissionUtil$PermissionAskListener askListener) {
        // Below API 23 permissions are granted at install, so onGranted is called directly.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                askListener.onRationale();

            } else {
                // The preference remembers whether the permission has been asked for before
                SharedPreferences preferences = context.getSharedPreferences(permission, Context.MODE_PRIVATE);
                if (preferences.getBoolean(permission, true)) {
                    // apply updates the in-memory value at once, so a check made right after this
                    // already sees false.
                    preferences.edit().putBoolean(permission, false).apply();
                    askListener.onRequestPermission();
                } else {
                    askListener.onDenied();
                }
            }
        } else {
            // Permission has already been granted
            askListener.onGranted();
        }
    }

    public static void requestStoragePermission(final Activity activity, final Runnable continueTask) {
        // Below API 33 this is the write-storage permission; from 33 on it is READ_MEDIA_IMAGES.
        String targetWritePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        PermissionUtil.checkPermission(activity, targetWritePermission, new PermissionUtil$1(activity, continueTask, targetWritePermission));
    }

    /**
     * Runs the task once the app may read the user's pictures: READ_EXTERNAL_STORAGE below API 33,
     * READ_MEDIA_IMAGES from 33 on (added for the themes area's PhotoThemeActivity).
     */
    public static void requestGalleryPermission(final Activity activity, final Runnable continueTask) {
        String readPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        PermissionUtil.checkPermission(activity, readPermission, new PermissionUtil$1(activity, continueTask, readPermission));
    }

    public static void requestStoragePermissionOrRun(FragmentActivity activity, final ThemeDetailRunnable continueTask) {
        // API 29 and below check WRITE_EXTERNAL_STORAGE. From API 30 the task runs at once with no
        // check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            PermissionUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionUtil$1(activity, continueTask, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else {
            continueTask.run();
        }
    }

    public static void showPermissionDialog(Activity activity, @DrawableRes int icon, String message) {
        CustomDialog dialog = new CustomDialog(activity);
        // The layout is inflated with no parent; its views are then found by id in that view.
        View dialogView = LayoutInflater.from(activity).inflate(2131558495, null);
        dialog.setCustomView(dialogView);
        TextView txtPermission = dialogView.findViewById(R.id.txt_permission);
        txtPermission.setText(message);
        ImageView imgIcon = dialogView.findViewById(R.id.img_icon);
        imgIcon.setImageResource(icon);
        dialogView.findViewById(R.id.txt_cancel)
                .setOnClickListener(new com.google.android.material.snackbar.DialogDismissClickListener(2, dialog, activity));
        dialog.show();
    }

    public static void requestPhoneStatePermission(final Activity activity, final int requestCode) {
        // requestCode is later handed to DriveAuthActivity.startAuth when the permission is
        // granted.
        PermissionUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE, new PermissionUtil$2(activity, requestCode));
    }

}
