/*
 * Picks which PermissionUtil$PermissionAskListener callback fits a runtime permission's current
 * state. It never shows the system request itself, so the listener must do that. A per-permission
 * SharedPreferences flag tells a first request apart from a later one where the user declined and
 * no rationale is due.
 */
package com.quadeno.inputmethod.labankey;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {

    public static boolean isPermissionMissing(Context context, String permission){
        // Below API 23 permissions are granted at install time, so nothing is reported missing
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Context context,String permission,PermissionUtil$PermissionAskListener permissionAskListener) {
        if(isPermissionMissing(context,permission)) {
            // The context must be an Activity here, or the cast throws ClassCastException.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                permissionAskListener.onShowRationale();
            } else {
                SharedPreferences sharedPreference = context.getSharedPreferences(permission, Context.MODE_PRIVATE);
                if (sharedPreference.getBoolean(permission, true)) {
                    //first time asking for permission
                    context.getSharedPreferences(permission, Context.MODE_PRIVATE).edit().putBoolean(permission, false).apply();
                    permissionAskListener.onFirstRequest();
                } else {
                    permissionAskListener.onPermissionDenied();
                }
            }
        } else {
            permissionAskListener.onPermissionGranted();
        }
    }

    public static boolean hasPermission(Context context, String permission){
        return ActivityCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }
}
