/*
 * Shows a dialog asking the user to sync with Google, and starts the Drive sign-in, asking first
 * for phone-state permission on older Android versions that have no device id yet.
 */
package com.quadeno.labankey;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.addon.note.ActionClickListener;
import com.quadeno.inputmethod.labankey.utils.Installation;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.view.CustomDialog;

public class AuthenUtils {
    public static void showAuthDialog(FragmentActivity activity, int resSyncIcon) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_dialog_onlytitle, null);
        TextView textSyncTitle = view.findViewById(R.id.sync_title);
        TextView textSyncDesc = view.findViewById(R.id.sync_desc);
        // A 0 icon keeps whatever image the layout already shows.
        if (resSyncIcon != 0) {
            ImageView imageSync = view.findViewById(R.id.sync_icon);
            imageSync.setImageResource(resSyncIcon);
        }
        textSyncDesc.setText(R.string.sync_google_desc);
        textSyncTitle.setText(R.string.backup_sync_dialog_message);
        Dialog googleDialog = CustomDialog.create(activity, view);

        View btnSyncNow = view.findViewById(R.id.btn_sync_now);
        btnSyncNow.setOnClickListener(new ActionClickListener(googleDialog, activity, 101, 1));
        View btnSyncLater = view.findViewById(R.id.btn_sync_later);
        btnSyncLater.setOnClickListener(new DismissClickListener(googleDialog, 0));
        // The sync-later button and the dialog's root view each get a DismissClickListener, with
        // different second arguments.
        view.setOnClickListener(new DismissClickListener(googleDialog, 1));
        googleDialog.show();
    }

    /** The store's name for startAuth. */
    public static void startLogin(Activity activity, int requestCode) {
        startAuth(activity, requestCode);
    }

    public static void startAuth(Activity activity, int requestCode) {
        // Before Android Q, a missing device id makes this ask for phone-state permission under
        // the same request code instead of opening sign-in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Installation.getImeiId(activity) == null) {
            PermissionUtil.requestPhoneStatePermission(activity, requestCode);
        } else {
            DriveAuthActivity.startAuth(activity, requestCode);
        }
    }
}
