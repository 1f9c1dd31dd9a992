/*
 * Handles each stage of the phone-state permission request made from the premium screen. A first
 * request and a rationale both show the same access dialog. A denial shows a dialog naming the
 * settings entries to change, written in Vietnamese when the system locale is Vietnamese. Once the
 * permission is granted, it stores a device identifier for the installation and then starts Drive
 * authorization.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankey.PermissionUtil$PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;

import java.io.IOException;

class PremiumActivity$2 implements PermissionUtil$PermissionAskListener {
    final PremiumActivity activity;

    PremiumActivity$2(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstRequest() {
        PremiumActivity.showPermissionAccessDialog(this.activity, this.activity.getResources().getString(R.string.permission_access_message));
    }

    @Override
    public final void onShowRationale() {
        PremiumActivity.showPermissionAccessDialog(this.activity, this.activity.getResources().getString(R.string.permission_access_message));
    }

    @Override
    public final void onPermissionDenied() {
        // The system configuration is checked, not the app's own, so the wording follows the
        // device language. The two strings fill the deny message's placeholders.
        if(Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
            String message = this.activity.getResources().getString(R.string.permission_deny_message, new Object[]{"Quyền/Cho phép", "Điện thoại"});
            PremiumActivity.showPermissionDenyDialog(this.activity, message);
        } else {
            String message = this.activity.getResources().getString(R.string.permission_deny_message, new Object[]{"Permissions", "Phone"});
            PremiumActivity.showPermissionDenyDialog(this.activity, message);
        }

    }

    @Override
    @SuppressLint("MissingPermission")
    public final void onPermissionGranted() {
        TelephonyManager telephonyManager = (TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imeiId = telephonyManager.getDeviceId();
        // When the telephony id is empty, the secure Android ID is saved instead.
        if (TextUtils.isEmpty(imeiId)) {
            imeiId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The cached device id is dropped so it is read again with the permission granted.
        DeviceUtils.resetDeviceId();

        // A failed save is only logged, and authorization still starts below.
        try {
            Installation.saveImeiId(this.activity, imeiId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        DriveAuthActivity.startAuth(this.activity, 101);
    }
}
