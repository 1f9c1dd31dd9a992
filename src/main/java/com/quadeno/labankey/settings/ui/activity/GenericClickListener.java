/*
 * View click handler with two behaviours picked by actionId. With 0 it asks the dictionary adapter
 * to show a confirmation dialog for the captured item. With any other value it opens the app's
 * system details settings page from a GetPermissionsActivity and dismisses the captured
 * CustomDialog. The target and payload fields are cast per branch, so their types must match
 * actionId.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadeno.labankey.view.CustomDialog;

public final class GenericClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;
    public final Object payload;

    public GenericClickListener(int actionId, Object target, Object payload) {
        this.actionId = actionId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter.showConfirmDialog(
                        (SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter)this.target,
                        (SuggestionDictionaryDownloadActivity$DictionaryItem)this.payload
                );
                break;
            default: {
                Context context = (GetPermissionsActivity)this.target;
                Dialog dialog = (CustomDialog)this.payload;
                // Open the app's system settings page so the user can grant permissions
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.getPackageName(), null));
                // The system settings screen opens in its
                // own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The dialog is dismissed only after startActivity returns, so a throw while
                // starting the settings screen leaves it open.
                dialog.dismiss();
                break;
            }
        }
    }
}
