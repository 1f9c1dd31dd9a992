/*
 * Static helpers that check, before a download, whether there is enough free storage and whether
 * the system download provider package is usable, and that offer to send the user to that
 * package's settings. Both storage checks need more than 12,000,000 free bytes, and the external
 * check first requires the volume to be mounted. The enabled check reads the provider's package
 * enabled setting.
 */
package com.quadeno.inputmethod.labankey;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.quadeno.labankey.view.CustomDialog;

import java.io.File;

public class DownloadUtils {
    public static boolean hasInternalStorageSpace() {
        File internalDir = Environment.getDataDirectory();
        // The comparison is strict, so exactly 12,000,000 free bytes returns false.
        return internalDir.getFreeSpace() > 12000000L;
    }

    public static boolean hasExternalStorageSpace() {
        // Short-circuit evaluation means free space is never read from an unmounted volume.
        return isExternalStorageMounted()
                && Environment.getExternalStorageDirectory().getFreeSpace() > 12000000L;
    }

    public static boolean isExternalStorageMounted() {
        // Only the read-write mounted state passes; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        final String downloadManagerPkg = "com.android.providers.downloads";
        boolean isEnabled;
        try {
            PackageManager pm = context.getPackageManager();
            // This throws IllegalArgumentException when the package is not installed, which the
            // catch below handles.
            int enabledSetting = pm.getApplicationEnabledSetting(downloadManagerPkg);
            // On API 18 and lower, DISABLED_UNTIL_USED is not counted as disabled. The DEFAULT and
            // ENABLED states count as enabled on every version.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isEnabled = !(enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
            } else {
                isEnabled = !(enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
            }
        } catch (IllegalArgumentException e) {
            // Not installed
            isEnabled = true;
        }
        // A missing provider package counts as enabled, so the caller does not prompt for it.
        return isEnabled;
    }

    public static void showEnableDownloadsDialog(final Context context) {
        CustomDialog alertDialog = new CustomDialog(context);
        alertDialog.setMessageText(context.getString(R.string.downloads_disabled_warning));
        alertDialog.setPositiveButton(context.getString(R.string.enable_downloads_manager), new DialogInterface.OnClickListener() {
            // Go to download manager settings page
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // open download manager application info screen
                    String downloadManagerPkg = "com.android.providers.downloads";
                    // The package URI opens that provider's app details screen.
                    Intent downloadsKey = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + downloadManagerPkg));
                    context.startActivity(downloadsKey);
                } catch (ActivityNotFoundException e) {
                    // Activity for application settings screen not found
                    // goto all applications directly
                    Intent downloadsKey = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    // Falls back to the general list of applications.
                    context.startActivity(downloadsKey);
                }
            }
        });
        alertDialog.show();
    }
}
