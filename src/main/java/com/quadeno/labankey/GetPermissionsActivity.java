/*
 * Requests the one runtime permission named by the "permission_name" intent extra and reports the
 * outcome in a dialog whose button closes the activity. onCreate picks request code 9001 for
 * external storage writes and 9002 for any other permission, then passes the permission to
 * PermissionUtil.requestPermission along with a listener. That listener asks the system for the
 * permission, thanks the user when it is already held, or explains a denial and offers the app's
 * system settings page. The system's answer comes back through onRequestPermissionsResult, which
 * uses the same two codes to pick storage or audio text for showMessageDialog.
 */
package com.quadeno.labankey;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.PermissionUtil$PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

import java.util.Locale;

/**
 * A light activity that requests a single runtime permission and tells the user the result.
 */
public class GetPermissionsActivity extends AppCompatActivity {

    /**
     * Stays null when the intent has no "permission_name" extra.
     */
    String permissionName;
    /**
     * Set to 9001 for storage and 9002 for anything else, but left at 0 when the extra is missing.
     * Every later check compares against 9001 only, so a code of 0 takes the audio or microphone
     * branch.
     */
    int requestCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("permission_name")) {
            permissionName = intent.getStringExtra("permission_name");
            if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestCode = 9001;
            } else {
                requestCode = 9002;
            }
        }

        // The callbacks below read permissionName and requestCode through the enclosing instance,
        // so both must be set before this call.
        PermissionUtil.requestPermission(this, permissionName, new PermissionUtil$PermissionAskListener() {
            @Override
            public void onFirstRequest() {
                // Asks the system directly with the stored code, so the answer arrives in
                // onRequestPermissionsResult below.
                ActivityCompat.requestPermissions(GetPermissionsActivity.this, new String[]{permissionName}, requestCode);
            }

            @Override
            public void onShowRationale() {
                // The rationale case asks again the same way as the first request; no explanation
                // is shown first.
                ActivityCompat.requestPermissions(GetPermissionsActivity.this, new String[]{permissionName}, requestCode);
            }

            // When the permission is already held, the storage or audio message is shown and the
            // activity finishes once it is dismissed.
            @Override
            public void onPermissionGranted() {
                if (requestCode == 9001) {
                    showMessageDialog(getResources().getString(R.string.thankyou_for_accept_permission_storage));
                } else {
                    showMessageDialog(getResources().getString(R.string.thankyou_for_accept_permission_audio));
                }
            }

            @Override
            public void onPermissionDenied() {
                // Resources.getSystem() reports the device locale, not the user locale applied at
                // the end of onCreate, so the language of the denial text follows the phone's
                // setting.
                Locale current = Resources.getSystem().getConfiguration().locale;
                if (current.getLanguage().equals("vi")) {
                    if (requestCode == 9001) {
                        // The two arguments fill placeholders in the warning string with the
                        // Vietnamese names of the settings entries to open.
                        String message = GetPermissionsActivity.this.getResources().getString(R.string.permission_reject_warning, "Quyền/Cho phép", "Bộ nhớ");
                        final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                        LayoutInflater inflater = LayoutInflater.from(GetPermissionsActivity.this);
                        View dialogView = inflater.inflate(R.layout.custom_dialog_common_with_ok_button, null);
                        dialog.setCustomView(dialogView);
                        ((TextView) dialogView.findViewById(R.id.tv_dialog_body)).setText(message);
                        dialogView.findViewById(R.id.ok_button)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens this app's details page in system settings, where
                                        // the user can grant the permission by hand; the package
                                        // URI is built from the app's own package name.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        // Needed when starting the settings screen as its own
                                        // task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        // Finishes after launching settings so this transparent
                                        // request screen does not stay behind it.
                                        GetPermissionsActivity.this.finish();
                                    }
                                });

                        // Skips showing the dialog when the activity is already finishing, since
                        // its window may no longer be usable.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        // Same dialog as the storage case, built from the audio warning string
                        // with the Vietnamese recording label.
                        String message = GetPermissionsActivity.this.getResources().getString(R.string.permission_reject_warning_audio, "Quyền/Cho phép", "Ghi âm");
                        final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                        LayoutInflater inflater = LayoutInflater.from(GetPermissionsActivity.this);
                        View dialogView = inflater.inflate(R.layout.custom_dialog_common_with_ok_button, null);
                        dialog.setCustomView(dialogView);
                        ((TextView) dialogView.findViewById(R.id.tv_dialog_body)).setText(message);
                        dialogView.findViewById(R.id.ok_button)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        GetPermissionsActivity.this.finish();
                                    }
                                });

                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                    // Keeps the English branches below from also running for a Vietnamese locale.
                    return;
                }
                // Every non-Vietnamese locale gets the English settings labels.
                if (requestCode == 9001) {
                    String message = GetPermissionsActivity.this.getResources().getString(R.string.permission_reject_warning, "Permissions", "Storage");
                    final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(GetPermissionsActivity.this);
                    View dialogView = inflater.inflate(R.layout.custom_dialog_common_with_ok_button, null);
                    dialog.setCustomView(dialogView);
                    ((TextView) dialogView.findViewById(R.id.tv_dialog_body)).setText(message);
                    dialogView.findViewById(R.id.ok_button)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    GetPermissionsActivity.this.finish();
                                }
                            });

                    if (!isFinishing()) {
                        dialog.show();
                    }
                } else {
                    // The audio warning names the "Microphone" entry, while the storage warning
                    // above names "Storage".
                    String message = GetPermissionsActivity.this.getResources().getString(R.string.permission_reject_warning_audio, "Permissions", "Microphone");
                    final CustomDialog dialog = new CustomDialog(GetPermissionsActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(GetPermissionsActivity.this);
                    View dialogView = inflater.inflate(R.layout.custom_dialog_common_with_ok_button, null);
                    dialog.setCustomView(dialogView);
                    ((TextView) dialogView.findViewById(R.id.tv_dialog_body)).setText(message);
                    dialogView.findViewById(R.id.ok_button)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    GetPermissionsActivity.this.finish();
                                }
                            });

                    if (!isFinishing()) {
                        dialog.show();
                    }
                }

            }
        });

        // Applies the locale chosen in the keyboard settings to this activity's resources. Strings
        // looked up afterwards, such as those in onRequestPermissionsResult, use it, but anything
        // resolved earlier in onCreate used the previous configuration.
        Resources resources = getResources();
        resources.getConfiguration().locale = SettingsValues.getUserLocale(GetPermissionsActivity.this,
                PreferenceManager.getDefaultSharedPreferences(GetPermissionsActivity.this));
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

    }

    /**
     * grantResults can be empty when the request is interrupted; the resulting index exception is
     * caught, no dialog is shown and the screen closes. Only codes 9001 and 9002 are handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            // Checks the method's requestCode parameter, not the field, so the code the system
            // returns decides storage or audio text.
            if (requestCode == 9002) {
                // Only the first result is read because each request asks for exactly one
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessageDialog(getResources().getString(R.string.thankyou_for_accept_permission_audio));
                } else {
                    showMessageDialog(getResources().getString(R.string.you_have_rejected_permission_audio) );
                }
            } else if (requestCode == 9001) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessageDialog(getResources().getString(R.string.thankyou_for_accept_permission_storage));
                } else {
                    showMessageDialog(getResources().getString(R.string.you_have_rejected_permission_storage));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Every message dialog ends the activity when its positive button is tapped, so each result
     * path in this screen closes it.
     */
    final void showMessageDialog(String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                }).show();
    }
}
