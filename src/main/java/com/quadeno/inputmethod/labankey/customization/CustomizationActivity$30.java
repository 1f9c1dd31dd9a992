/*
 * Reacts to the outcomes of asking for storage write permission before picking a photo.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;

class CustomizationActivity$30 implements PermissionUtil.PermissionAskListener {
    CustomizationActivity this$0;

    CustomizationActivity$30(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onFirstRequest() {
        // The same request is made both on the first ask and after a rationale, with request code
        // 1.
        ActivityCompat.requestPermissions(this.this$0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    @Override
    public final void onShowRationale() {
        ActivityCompat.requestPermissions(this.this$0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    @Override
    public final void onPermissionDenied() {
        // Resources.getSystem() reads the device's system locale, not the app's, to choose the
        // language of the labels.
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
            // The Vietnamese labels fill the two placeholders of the same message string used for
            // English.
            String permissionDenied = this.this$0.getResources().getString(2131821027, "Quyền/Cho phép", "Bộ nhớ");
            CustomizationActivity.access$6800(this.this$0, permissionDenied);
            return;
        }
        // Any language other than "vi" uses the English labels "Permissions" and "Storage".
        String permissionDenied = this.this$0.getResources().getString(2131821027, "Permissions", "Storage");
        CustomizationActivity.access$6800(this.this$0, permissionDenied);
    }

    @Override
    public final void onPermissionGranted() {
        // The crop screen opens only when external storage is ready; otherwise a long toast is
        // shown.
        if (DownloadUtils.isExternalStorageReady()) {
            // Request code 9001 identifies the cropped photo when the result comes back.
            this.this$0.startActivityForResult(new Intent(this.this$0, PhotoCropActivity.class), 9001);
        } else {
            Toast.makeText(this.this$0, this.this$0.getString(2131820820), 1).show();
        }
    }
}
