/*
 * Listener for the phone-state request made before cloud sign-in. A rationale and a first request
 * both show an explanation dialog, whose positive button is handled by PhonePermissionListener. A
 * grant starts DriveAuthActivity.startAuth with the caller's request code. A denial shows the
 * settings dialog, with Vietnamese or English menu names chosen by the system language.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.view.CustomDialog;

class PermissionUtil$2 implements PermissionUtil$PermissionAskListener
{
    final Activity activity;
    final int requestCode;
    
    PermissionUtil$2(final Activity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    private void showPhoneStateDialog() {
        final Activity activity = this.activity;
        final String string = activity.getResources().getString(2131886664);
        final CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setMessage(string);
        // No permission request is made here; the button's listener receives only the activity.
        customDialog.setPositiveButton(2131886663, new PhonePermissionListener(activity));
        customDialog.show();
    }
    
    public void onRationale() {
        this.showPhoneStateDialog();
    }
    
    public void onGranted() {
        // requestCode is passed through unchanged from requestPhoneStatePermission.
        DriveAuthActivity.startAuth(this.activity, this.requestCode);
    }
    
    public void onDenied() {
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
            PermissionUtil.showPermissionDialog(this.activity, 2131231124, this.activity.getResources().getString(2131886665, new Object[] { "Quyền/Cho phép", "Điện thoại" }));
        }
        else {
            PermissionUtil.showPermissionDialog(this.activity, 2131231124, this.activity.getResources().getString(2131886665, new Object[] { "Permissions", "Phone" }));
        }
    }
    
    public void onRequestPermission() {
        this.showPhoneStateDialog();
    }
}
