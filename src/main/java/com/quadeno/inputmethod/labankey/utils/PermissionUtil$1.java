/*
 * Listener that PermissionUtil uses for storage and gallery requests. It asks the system for the
 * stored permission on a rationale or first request, and runs the follow-up task once the
 * permission is granted. On denial it shows a dialog naming the settings entries to open, worded
 * in Vietnamese or English.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.app.Activity;
import android.content.res.Resources;

import androidx.core.app.ActivityCompat;

class PermissionUtil$1 implements PermissionUtil$PermissionAskListener
{
    final Activity activity;
    final String targetPermission;
    final Runnable continueTask;

    PermissionUtil$1(final Activity activity, final Runnable continueTask, final String targetPermission) {
        this.activity = activity;
        this.targetPermission = targetPermission;
        this.continueTask = continueTask;
    }

    public void onRationale() {
        final String[] write = { this.targetPermission };
        // Request code 1; the outcome arrives in the activity's permission result callback.
        ActivityCompat.requestPermissions(this.activity, write, 1);
    }

    public void onGranted() {
        // A null task means there is nothing further to run.
        if (this.continueTask != null) {
            this.continueTask.run();
        }
    }

    public void onDenied() {
        // The wording follows the system locale's language, not the app's: "vi" gets the
        // Vietnamese menu names, and any other language gets English.
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
            PermissionUtil.showPermissionDialog(this.activity, 2131231788, this.activity.getString(2131886672, new Object[] { "Quyền/Cho phép", "Bộ nhớ" }));
        }
        else {
            PermissionUtil.showPermissionDialog(this.activity, 2131231788, this.activity.getString(2131886672, new Object[] { "Permissions", "Storage" }));
        }
    }

    public void onRequestPermission() {
        final String[] write = { this.targetPermission };
        ActivityCompat.requestPermissions(this.activity, write, 1);
    }
}
