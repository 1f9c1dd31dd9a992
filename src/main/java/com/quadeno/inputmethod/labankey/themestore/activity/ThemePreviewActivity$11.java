/*
 * Storage-permission callback for theme downloads. When the permission is needed or was denied
 * before, it requests WRITE_EXTERNAL_STORAGE with request code 1. When the permission is disabled,
 * it shows a dialog pointing to settings. When it is granted, it starts the download.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;

import com.quadeno.inputmethod.labankey.PermissionUtil$PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;

import java.util.Locale;

class ThemePreviewActivity$11 implements PermissionUtil$PermissionAskListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$11(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNeedPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public final void onPermissionPreviouslyDenied() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public final void onPermissionDisabled() {
        // The system locale decides the labels: a Vietnamese device gets Vietnamese names for the
        // settings entries, and every other language gets English ones.
        Locale currentLocale = Resources.getSystem().getConfiguration().locale;
        if (currentLocale.getLanguage().equals("vi")) {
            // The two strings fill the format arguments of permission_denied_title.
            activity.showPermissionSettingDialog(activity.getResources().getString(R.string.permission_denied_title, "Quyền/Cho phép", "Bộ nhớ"));
        } else {
            activity.showPermissionSettingDialog(activity.getResources().getString(R.string.permission_denied_title, "Permissions", "Storage"));
        }

    }

    @Override
    public final void onPermissionGranted() {
        activity.startDownload();
    }
}
