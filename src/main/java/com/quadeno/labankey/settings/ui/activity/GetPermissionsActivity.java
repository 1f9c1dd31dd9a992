/*
 * Asks for the one runtime permission named by the "permission_name" extra and tells the user the
 * result before closing. WRITE_EXTERNAL_STORAGE uses request code 9001, and any other permission
 * uses 9002. PermissionUtil.checkPermission chooses a listener branch: the rationale and first-ask
 * branches request the permission, denied offers the app's system settings page, and granted acts
 * like a granted result. The answers to requests arrive in onRequestPermissionsResult, which shows
 * a dialog or goes straight to retryPermissionRequest. That closes the screen after 200 ms and
 * toggles the soft keyboard. Each dialog shown here finishes the activity when it is dismissed.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil$PermissionAskListener;
import com.quadeno.labankey.view.CustomDialog;

public class GetPermissionsActivity extends AppCompatActivity {
    String permissionName;
    int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if(intent.hasExtra("permission_name")) {
            permissionName = intent.getStringExtra("permission_name");
            // The request code is how the result callbacks tell storage apart from the other
            // permission, choosing message strings and whether a granted result shows a dialog
            // first.
            if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                requestCode = 9001;
            else
                requestCode = 9002;
        }

        // Rationale and the first ask both request the permission. onGranted answers as a granted
        // request does, so the activity does not stay open with nothing shown.
        PermissionUtil.checkPermission(this, permissionName, new PermissionUtil$PermissionAskListener() {
            @Override
            public void onRationale() {
                ActivityCompat.requestPermissions(GetPermissionsActivity.this, new String[]{permissionName}, requestCode);
            }
            @Override
            public void onRequestPermission() {
                ActivityCompat.requestPermissions(GetPermissionsActivity.this, new String[]{permissionName}, requestCode);
            }
            @Override
            public void onDenied() {
                // The language comes from the system resources, that is, the device locale, not
                // the keyboard locale that is applied at the end of onCreate.
                if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                    if(requestCode == 9001) {
                        // The two arguments fill the message template with the settings section
                        // and the permission's name, so the user knows where to turn it on.
                        String message = getResources().getString(R.string.settings_permission_dialog, "Quyền/Cho phép", "Bộ nhớ");
                        final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                        // The view is inflated with no parent because the dialog hosts it through
                        // setCustomView.
                        View dialogView = LayoutInflater.from(GetPermissionsActivity.this).inflate(R.layout.downloadable_dialog, null);
                        dialog.setCustomView(dialogView);
                        ((TextView)dialogView.findViewById(R.id.message)).setText(message);
                        (dialogView.findViewById(R.id.btn_ok)).setOnClickListener(v -> openAppSettings(dialog, v));
                        dialog.setOnDismissListener(di -> finishOnDismiss(di));
                        // Showing a dialog on an activity that is already finishing would fail, so
                        // it is skipped then.
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        String message = getResources().getString(R.string.settings_record_permission_dialog, "Quyền/Cho phép", "Ghi âm");
                        final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                        View dialogView = LayoutInflater.from(GetPermissionsActivity.this).inflate(R.layout.downloadable_dialog, null);
                        dialog.setCustomView(dialogView);
                        ((TextView)dialogView.findViewById(R.id.message)).setText(message);
                        (dialogView.findViewById(R.id.btn_ok)).setOnClickListener(v -> openAppSettings(dialog, v));
                        dialog.setOnDismissListener(di -> finishOnDismiss(di));
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    }
                } else {
                    // Same two dialogs, with English labels for the settings section and
                    // permission name.
                    if (requestCode == 9001) {
                        String message = getResources().getString(R.string.settings_permission_dialog, "Permissions", "Storage");
                        final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                        View dialogView = LayoutInflater.from(GetPermissionsActivity.this).inflate(R.layout.downloadable_dialog, null);
                        dialog.setCustomView(dialogView);
                        ((TextView)dialogView.findViewById(R.id.message)).setText(message);
                        (dialogView.findViewById(R.id.btn_ok)).setOnClickListener(v -> openAppSettings(dialog, v));
                        dialog.setOnDismissListener(di -> finishOnDismiss(di));
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        String message = getResources().getString(R.string.settings_record_permission_dialog, "Permissions", "Microphone");
                        final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                        View dialogView = LayoutInflater.from(GetPermissionsActivity.this).inflate(R.layout.downloadable_dialog, null);
                        dialog.setCustomView(dialogView);
                        ((TextView)dialogView.findViewById(R.id.message)).setText(message);
                        (dialogView.findViewById(R.id.btn_ok)).setOnClickListener(v -> openAppSettings(dialog, v));
                        dialog.setOnDismissListener(di -> finishOnDismiss(di));
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            }
            @Override
            public void onGranted() {
                if (requestCode == 9001) {
                    showPermissionDialog(getResources().getString(R.string.grant_permission_successfully), true);
                } else {
                    // For the non-storage permission, a grant closes the screen and toggles the
                    // keyboard without showing a message.
                    retryPermissionRequest();
                }
            }
        });

        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Applies the keyboard's chosen locale to this activity's resources, so strings read
        // afterward, such as those in the result dialogs, follow it.
        config.locale = SettingsValues.getLocale(this, PreferenceManager.getDefaultSharedPreferences(this));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, throws on index 0, and the
        // catch then just finishes the screen.
        try {
            switch (requestCode) {
                case 9001:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // granted
                        // Storage success shows a message first; its OK button then leads to
                        // retryPermissionRequest.
                        showPermissionDialog(getResources().getString(R.string.grant_permission_successfully), true);
                    } else {
                        showPermissionDialog(getResources().getString(R.string.grant_permission_unsuccessfully), false);
                    }
                    break;

                case 9002:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // granted
                        retryPermissionRequest();
                    } else {
                        // A refusal of either permission shows a failure message, and closing it
                        // finishes the activity through the dismiss listener.
                        showPermissionDialog(getResources().getString(R.string.grant_record_permission_unsuccessfully), false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * A button of the permission result dialog: the dialog closes; with enabled the keyboard comes
     * back as after a grant, otherwise the screen just finishes.
     */
    static void handleRationaleResult(GetPermissionsActivity activity, boolean enabled, DialogInterface dialog) {
        dialog.dismiss();
        if (enabled) {
            activity.retryPermissionRequest();
        } else {
            activity.finish();
        }
    }

    private void retryPermissionRequest() {
        final GetPermissionsActivity getPermissionsActivity = this;
        // The 200 ms delay runs on this thread's Handler, and the closing and the keyboard toggle
        // happen together after it.
        new Handler().postDelayed(() -> getPermissionsActivity.finishAndToggleInput(), 200);
    }

    private void finishAndToggleInput() {
        finish();
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Show flags of 0 with HIDE_IMPLICIT_ONLY toggle the soft input: a hidden keyboard is
        // shown, and an implicitly shown one is hidden.
        imeManager.toggleSoftInput(0,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void openAppSettings(CustomDialog dialog, View view) {
        // The "package" URI opens this app's own details page; NEW_TASK starts it in a separate
        // task.
        final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Dismissing triggers finishOnDismiss, so this screen closes while the system settings
        // page stays open.
        dialog.dismiss();
    }

    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    private void showPermissionDialog(String message, boolean isSuccess) {
        final GetPermissionsActivity getPermissionsActivity = this;
        // The dismiss listener finishes the activity however the dialog closes, including the
        // button, back or an outside tap. On success the button also schedules
        // retryPermissionRequest, which finishes again and toggles the keyboard 200 ms later.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes,
                        (dialog, which) -> getPermissionsActivity.handlePositiveClick(isSuccess, dialog, which))
                .setOnDismissListener(dialog -> getPermissionsActivity.handleDismiss(dialog))
                .show();
    }

    private void handlePositiveClick(boolean isSuccess, DialogInterface dialog, int which) {
        if (isSuccess) {
            retryPermissionRequest();
        } else {
            dialog.dismiss();
        }
    }

    private void handleDismiss(DialogInterface dialog) {
        finish();
    }
}
