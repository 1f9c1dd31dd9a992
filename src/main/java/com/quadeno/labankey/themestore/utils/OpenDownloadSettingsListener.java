package com.quadeno.labankey.themestore.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Dialog button that sends the user to the system settings so the disabled Download Manager can be
 * turned back on (theme downloads go through it). Mode 0 opens the Download Manager's own app page,
 * any other mode the list of all apps.
 */
public final class OpenDownloadSettingsListener implements DialogInterface.OnClickListener {
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

    private final Activity activity;
    private final int mode;

    public OpenDownloadSettingsListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent intent;
        if (mode == 0) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + DOWNLOADS_PACKAGE));
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Some builds hide the app page: fall back to the application list.
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
